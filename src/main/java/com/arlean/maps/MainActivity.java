/*
 * Builds the map screen and connects each button to a list, a dialog or a background task. Slow
 * work runs on threads started through ThreadsKt.thread: geocoding, routing, address lookup, CSV
 * import and track sharing. Results come back through public methods such as addMarker, drawRoutes
 * and showPois, or through runOnUiThread. The route ends and saved points live in TrackState,
 * while this class keeps the markers, the drawn roads, and the titles and descriptions keyed by
 * each point's toString. The rewarded ad goes through load, prompt and show, then is cleared and
 * loaded again later.
 */
package com.arlean.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ads.RewardedAdHandle;
import app.mapview.ApiKeyTileSource;
import app.mapview.CsvRouteLoader;
import app.mapview.EnterKeyListener;
import app.mapview.MainActivityCallback;
import app.mapview.MarkerAddressResolver;
import app.mapview.PlaceSearchTask;
import app.mapview.PoiBubble;
import app.mapview.RewardedAdListener;
import app.mapview.RewardedAdShowListener;
import app.mapview.RoadFetchTask;
import app.mapview.RouteListClickListener;
import app.mapview.RouteOptions;
import app.mapview.SearchResultClickListener;
import app.mapview.SubmitWaypointClickListener;
import app.mapview.TrackSharer;
import app.mapview.TrackState;
import geo.GeoPoint;
import kotlin.concurrent.ThreadsKt;
import mapapi.IMapController;
import overlays.MapMarker;
import overlays.MarkerClusterer;
import overlays.MarkerInfoWindow;
import places.POI;
import routing.RoadRoute;

/**
 * The map screen: the map with its markers, routes and POIs, the search field, the route and POI
 * lists, CSV import, track sharing and the rewarded-ad prompt.
 */
public class MainActivity extends Activity {
    /**
     * The request code that onActivityResult matches to recognize the CSV picker's answer.
     */
    public static final int PICK_CSV = 1;
    public static final String REWARDED_AD_UNIT = "rewarded-maps";

    /**
     * An index into RouteOptions.labels; onCreate restores it from the preferences and
     * savePreferences writes it back under the same key.
     */
    public int routeSource;
    public String userAgent;
    public MapView map;
    public IMapController mapController;
    public ListView list;
    public MarkerClusterer poiOverlay;
    public ArrayList<POI> pois;
    /**
     * The routes currently drawn as overlays; drawRoutes removes exactly these objects before it
     * adds new ones.
     */
    public RoadRoute[] roads;
    public int selectedRoad;
    public RoadRoute[] fetchedRoads;
    /**
     * Keyed by GeoPoint.toString(), so two points that print the same text share one title.
     */
    public final HashMap<String, String> titles = new HashMap<>();
    public final HashMap<String, String> descriptions = new HashMap<>();
    public MapMarker departureMarker;
    public MapMarker destinationMarker;
    public View premiumLayout;
    /**
     * Null while no ad is loaded and after one has been shown; the watch-ad click does nothing
     * then.
     */
    public RewardedAdHandle rewardedAd;
    /**
     * Keeps loadRewardedAd from starting a second load while one is pending.
     */
    public boolean rewardAdLoading;
    public Button routeButton;
    public EditText searchText;
    public PoiBubble poiBubble;
    public MarkerInfoWindow markerBubble;
    /**
     * Bound to the main looper, so the delayed ad reload always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userAgent = getPackageName();
        // Falls back to source 0, the first label, when no value has been saved.
        routeSource = getPreferences(MODE_PRIVATE).getInt("routeSource", 0);

        map = findViewById(R.id.map);
        map.setTileSource(new ApiKeyTileSource("https://tile.thunderforest.com/outdoors/",
                "YOUR_THUNDERFOREST_API_KEY", new String[]{}));
        mapController = map.getController();
        poiOverlay = new MarkerClusterer();
        map.overlays.add(poiOverlay);
        poiBubble = new PoiBubble(map);
        markerBubble = new MarkerInfoWindow(R.layout.bonuspack_bubble, map);
        map.onLongPress = this::askPointTitle;
        map.onMarkerTap = this::openMarker;
        list = findViewById(R.id.list);
        premiumLayout = findViewById(R.id.premium_layout);
        searchText = findViewById(R.id.search_text);

        routeButton = findViewById(R.id.route_button);
        // The list is rebuilt from the labels on every click, so it always shows all eight
        // entries, including the hide entry.
        routeButton.setOnClickListener(v -> showList(Arrays.asList(RouteOptions.labels),
                new RouteListClickListener(this)));
        findViewById(R.id.poi_button).setOnClickListener(v -> {
            // The same list object backs both the adapter and the click listener, so a clicked
            // position indexes the type the user saw.
            ArrayList<String> types = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.poi_types)));
            showList(types, new SearchResultClickListener(this, types));
        });
        // -2 and -1 are the same indices that addMarker and GeocodeResultRunnable use for the
        // departure and the destination.
        findViewById(R.id.search_departure).setOnClickListener(v -> search(-2));
        findViewById(R.id.search_destination).setOnClickListener(v -> search(-1));
        findViewById(R.id.load_csv).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/*"),
                PICK_CSV));
        // Each ThreadsKt.thread call here starts a new non-daemon thread at once with default
        // priority and runs the given task on it.
        findViewById(R.id.share).setOnClickListener(v -> ThreadsKt.thread(true, false, null, null, -1, new TrackSharer(this)));
        findViewById(R.id.watch_ad).setOnClickListener(v -> {
            // The callback is set just before show so the outcome reaches RewardedAdShowListener;
            // without a loaded ad the click is ignored.
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(new RewardedAdShowListener(this));
                rewardedAd.show(this);
            }
        });
        // Labels the button from the restored source and draws markers for any points already in
        // TrackState.
        updateRouteButton();
        refreshMarkers();

        // The first load is requested right after initialization, and loadRewardedAd skips it if
        // an ad is already held or loading.
        RewardedAdHandle.initialize(this, new MainActivityCallback(this));
        loadRewardedAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries a document URI starts the import; a cancel
        // or a missing URI does nothing.
        if (requestCode == PICK_CSV && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ThreadsKt.thread(true, false, null, null, -1, new CsvRouteLoader(this, data.getData()));
        }
    }

    /**
     * One list view serves both the route choices and the POI types; each call replaces the
     * adapter and the listener, so the latest caller owns the clicks.
     */
    private void showList(List<String> items, AdapterView.OnItemClickListener listener) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        list.setVisibility(View.VISIBLE);
    }

    private void search(int mode) {
        // The search text is read here on the UI thread, so later edits do not change a search
        // that is already running.
        ThreadsKt.thread(true, false, null, null, -1, new PlaceSearchTask(this, searchText.getText().toString(), mode));
    }

    /** A long press asks for the point's title; OK or the Enter key saves it as a user point. */
    private void askPointTitle(GeoPoint point) {
        EditText editText = new EditText(this);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.point)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new SubmitWaypointClickListener(this, point, editText))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The OK button and the key listener get the same point and text field, so either path
        // saves the title from that one field.
        editText.setOnKeyListener(new EnterKeyListener(this, point, editText, dialog));
        dialog.show();
    }

    /** A tapped marker opens its bubble; a marker of a point first looks up its address. */
    private void openMarker(MapMarker marker) {
        // POI markers already carry their text; any other marker has its address looked up on a
        // background thread, while its bubble opens at once.
        if (!(marker.relatedObject instanceof POI)) {
            ThreadsKt.thread(true, false, null, null, -1, new MarkerAddressResolver(this, marker));
        }
        MarkerInfoWindow bubble = marker.infoWindow;
        bubble.onOpen(marker);
        // markerBubble is shared by every non-POI marker, so its view is attached to the map only
        // once and reused on later opens.
        if (bubble.view.getParent() == null) {
            map.addView(bubble.view);
        }
        bubble.view.setVisibility(View.VISIBLE);
    }

    public void addUserPoint(GeoPoint point, String title) {
        // The point is appended, so its index in savedPoints becomes its marker's relatedObject at
        // the refresh below.
        TrackState.savedPoints.add(point);
        titles.put(point.toString(), title);
        refreshMarkers();
    }

    /** Draws a marker for each saved point, replacing the earlier ones. */
    public void refreshMarkers() {
        // The filter picks only markers whose relatedObject is a non-negative Integer, which
        // leaves the departure (-2), destination (-1) and POI markers in place.
        for (Object overlay : map.overlays) {
            if (overlay instanceof MapMarker && ((MapMarker) overlay).relatedObject instanceof Integer
                    && (Integer) ((MapMarker) overlay).relatedObject >= 0) {
                map.overlays.remove(overlay);
            }
        }
        for (int i = 0; i < TrackState.savedPoints.size(); i++) {
            GeoPoint point = TrackState.savedPoints.get(i);
            // Index i ties each marker to its position in savedPoints; for example, three saved
            // points give markers tagged 0, 1 and 2.
            addMarker(null, point, i, titles.get(point.toString()), 0, descriptions.get(point.toString()));
        }
    }

    /** Puts a marker at the point in place of the old one; index -2 is the departure, -1 the destination. */
    public MapMarker addMarker(MapMarker old, GeoPoint point, int index, String title, int icon, String snippet) {
        // Removing the old marker first keeps one marker per role; callers pass null when nothing
        // should be replaced.
        if (old != null) {
            map.overlays.remove(old);
        }
        MapMarker marker = new MapMarker();
        marker.position = point;
        marker.title = title;
        marker.snippet = snippet;
        marker.icon = icon;
        // refreshMarkers reads this index to tell saved-point markers apart from the departure and
        // destination markers.
        marker.relatedObject = index;
        marker.infoWindow = markerBubble;
        map.overlays.add(marker);
        // postInvalidate may be called from any thread, unlike the invalidate used in drawRoutes
        // and showPois.
        map.postInvalidate();
        return marker;
    }

    public void updateRouteButton() {
        // Posted through runOnUiThread so any thread can call it; routeSource must stay within 0
        // to 7, the bounds of the eight labels, or the lookup throws.
        runOnUiThread(() -> routeButton.setText(RouteOptions.labels[routeSource]));
    }

    /** Fetches a route from the departure to the destination; clearRoute hides the old one first. */
    public void requestRoute(boolean clearRoute) {
        if (clearRoute) {
            // Passing null removes the old route overlays and leaves roads null.
            drawRoutes(null);
        }
        // With either end missing no fetch starts, so a cleared route stays cleared.
        if (TrackState.startPoint == null || TrackState.endPoint == null) {
            return;
        }
        // Only the two ends are sent to the fetch task; saved points are not used as waypoints.
        ArrayList<GeoPoint> waypoints = new ArrayList<>(Arrays.asList(TrackState.startPoint, TrackState.endPoint));
        ThreadsKt.thread(true, false, null, null, -1, new RoadFetchTask(this, waypoints));
    }

    /** Keeps the roads and shows them on the map; null hides the route. */
    public void drawRoutes(RoadRoute[] roads) {
        if (this.roads != null) {
            map.overlays.removeAll(Arrays.asList(this.roads));
        }
        this.roads = roads;
        if (roads != null) {
            map.overlays.addAll(Arrays.asList(roads));
        }
        // invalidate must run on the UI thread, so this method expects to be called there.
        map.invalidate();
    }

    /** One marker per POI in the POI layer, each opening a POI bubble. */
    public void showPois(ArrayList<POI> pois) {
        // Clearing first makes each call replace the POI layer; null leaves the layer empty.
        poiOverlay.items.clear();
        if (pois != null) {
            for (POI poi : pois) {
                MapMarker marker = new MapMarker();
                marker.position = poi.location;
                marker.title = poi.type;
                marker.snippet = poi.description;
                marker.relatedObject = poi;
                // All POI markers share poiBubble, while markers made by addMarker share
                // markerBubble.
                marker.infoWindow = poiBubble;
                poiOverlay.items.add(marker);
            }
        }
        map.invalidate();
    }

    /** The Overpass tag of a POI type: the string resource named by the type, or null. */
    public static String findPoiTag(MainActivity activity, String type) {
        // getIdentifier returns 0 when no string resource has that name, so an unknown type yields
        // null instead of throwing.
        int id = activity.getResources().getIdentifier(type, "string", activity.getPackageName());
        return id == 0 ? null : activity.getString(id);
    }

    public void shareText(String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser starts on the UI thread, so this method can be called from any thread.
        runOnUiThread(() -> startActivity(Intent.createChooser(send, title)));
    }

    public void savePreferences() {
        // apply writes in the background; onCreate reads the value back under the same key.
        getPreferences(MODE_PRIVATE).edit().putInt("routeSource", routeSource).apply();
    }

    public void showWatchAdPrompt() {
        premiumLayout.setVisibility(View.VISIBLE);
    }

    public void scheduleRewardAvailable(long delayMillis) {
        // The delayed load runs on the main looper; for example, 7,200,000 ms after a failed show,
        // loadRewardedAd tries again if no ad is held.
        handler.postDelayed(this::loadRewardedAd, delayMillis);
    }

    private void loadRewardedAd() {
        // Both checks are needed: a held ad makes a load pointless, and a pending load would
        // otherwise be duplicated.
        if (rewardedAd == null && !rewardAdLoading) {
            rewardAdLoading = true;
            RewardedAdHandle.load(this, REWARDED_AD_UNIT, new RewardedAdListener(this));
        }
    }
}
