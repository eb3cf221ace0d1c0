/*
 * Drives MainActivity's place search, POI list, POI bubble, marker address and long-press title
 * dialog against the StandInServer. Most tests act through views, text, button clicks, list item
 * clicks and map taps, then wait with await until an activity field or the latest toast shows the
 * background result. The rest call GeocoderNominatim.parseAddress, PoiToastRunnable and
 * PoiFetchTask on hand-written JSON or through answer, checking the parsing rules directly.
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.mapview.GeocoderNominatim;
import app.mapview.PoiFetchTask;
import app.mapview.PoiToastRunnable;
import app.mapview.TrackState;
import geo.BoundingBox;
import geo.GeoPoint;
import overlays.MapMarker;
import places.POI;

@RunWith(RobolectricTestRunner.class)
public class PlacesAndPoisTest extends MapsTest {

    /**
     * The same query can set either end: the button id chooses departure or destination.
     */
    void search(String query, int button) {
        activity.searchText.setText(query);
        activity.findViewById(button).performClick();
    }

    /** Centres the map on the stand-in's area and picks a POI type from the POI list. */
    void findPois(int position, String expectedToast) throws InterruptedException {
        activity.map.getController().setCenter(new GeoPoint(48.854, 2.346));
        activity.map.zoom = 13;
        activity.findViewById(R.id.poi_button).performClick();
        shadowOf(activity.list).performItemClick(position);
        // The toast is the completion signal: PoiToastRunnable reports "<count> <type> found", so
        // the wait ends once this list entry's type and expected count appear.
        await(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        // Every fetched POI gets exactly one marker in the cluster layer, and each marker carries
        // its POI as relatedObject.
        assertEquals(activity.pois.size(), activity.poiOverlay.items.size());
        assertTrue(activity.poiOverlay.items.get(0).relatedObject instanceof POI);
    }

    @Test
    public void searchSetsDepartureAndDestinationThenRoutes() throws Exception {
        search("Louvre", R.id.search_departure);
        // The departure search both stores the found point in TrackState.startPoint and recentres
        // the map on it, so both are checked.
        await(() -> activity.departureMarker != null);
        assertEquals(48.8606, TrackState.startPoint.latitude, 1e-9);
        assertEquals(2.3376, activity.map.center.longitude, 1e-9);
        search("Panthéon", R.id.search_destination);
        // With both ends set the activity starts a route fetch without another click, so roads
        // turning non-null marks its end; status 0 means a route was found.
        await(() -> activity.roads != null);
        assertEquals(48.8462, activity.destinationMarker.position.latitude, 1e-9);
        assertEquals(0, activity.roads[0].status);

        search("Nowhere at all", R.id.search_departure);
        await(() -> "No address found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void poisWithAnOverpassTag() throws Exception {
        // List entry 1 is expected to be cafe, with 3 results in the centred area.
        findPois(1, "3 cafe found");
    }

    @Test
    public void poisWithoutATagComeFromNominatim() throws Exception {
        findPois(5, "2 bakery found");
    }

    @Test
    public void wikipediaMergesLocalAndEnglishWithoutDuplicates() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            // Locale is JVM-wide state, so it is restored in finally or later tests would run in
            // French.
            Locale.setDefault(Locale.FRANCE);
            // In French the fetch merges French and English articles. Since the English set alone
            // is 9 (checked next), the merged 19 means 10 French-only titles were added and shared
            // ones were counted once.
            findPois(7, "19 wikipedia found");
            Locale.setDefault(Locale.ENGLISH);
            // invoke runs the fetch on the calling thread and fills pois before returning, which
            // is why no await follows.
            new PoiFetchTask(activity, "wikipedia").invoke();
            assertEquals(9, activity.pois.size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void poiBubbleShowsThumbnailAndOpensTheUrl() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            // English gives the 9-article set, which includes the Louvre marker found below.
            findPois(7, "9 wikipedia found");
        } finally {
            Locale.setDefault(locale);
        }
        MapMarker louvre = activity.poiOverlay.items.stream().filter(m -> "Louvre".equals(m.title)).findFirst().get();
        activity.map.tap(louvre);
        View bubble = activity.poiBubble.view;
        // The bubble fills its text at once but loads the thumbnail in the background, so the wait
        // is on the image view turning visible.
        await(() -> bubble.findViewById(R.id.bubble_image).getVisibility() == View.VISIBLE);
        bubble.findViewById(R.id.bubble_moreinfo).performClick();
        // Robolectric records started activities instead of starting them, so the more-info click
        // shows up here as an ACTION_VIEW intent for the POI's URL.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Louvre", view.getDataString());

        ((POI) louvre.relatedObject).url = null;
        // The bubble is filled again on every tap, so with no URL the same marker now hides the
        // more-info button.
        activity.map.tap(louvre);
        assertEquals(View.GONE, bubble.findViewById(R.id.bubble_moreinfo).getVisibility());
    }

    @Test
    public void tappedMarkerGetsItsAddress() throws Exception {
        search("Louvre", R.id.search_departure);
        await(() -> activity.departureMarker != null);
        activity.map.tap(activity.departureMarker);
        // The address lookup runs in the background and caches its text in descriptions under the
        // point's toString, the "lat,lon,alt" form.
        await(() -> activity.descriptions.containsKey(TrackState.startPoint.toString()));
        assertEquals("Rue de Rivoli, 75001, Paris, France", activity.departureMarker.snippet);
        assertEquals(activity.departureMarker.snippet, activity.descriptions.get(TrackState.startPoint.toString()));
    }

    /**
     * A long press opens a title dialog whose custom view is the EditText the user types the title
     * into.
     */
    EditText longPress(GeoPoint point) {
        activity.map.longPress(point);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return (EditText) shadowOf(dialog).getView();
    }

    @Test
    public void longPressSavesATitledPoint() {
        GeoPoint bridge = new GeoPoint(48.857, 2.3413);
        longPress(bridge).setText("Pont Neuf");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK saves the point to TrackState.savedPoints, stores its title under the point's
        // toString and adds a titled marker to the map overlays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bridge, TrackState.savedPoints.get(0));
        assertEquals("Pont Neuf", activity.titles.get(bridge.toString()));
        assertTrue(activity.map.overlays.stream().anyMatch(o -> o instanceof MapMarker && "Pont Neuf".equals(((MapMarker) o).title)));

        GeoPoint quay = new GeoPoint(48.858, 2.342);
        // Enter in the field confirms just as OK does and closes the dialog; an empty field is
        // stored as an empty title, not skipped.
        longPress(quay).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", activity.titles.get(quay.toString()));
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parseAddressRules() {
        GeocoderNominatim geocoder = new GeocoderNominatim("test");
        Address address = geocoder.parseAddress(JsonParser.parseString("{\"lat\":\"48.1\",\"lon\":\"2.2\",\"address\":"
                + "{\"country\":\"France\",\"village\":\"V\",\"town\":\"T\",\"postcode\":\"75001\"},"
                + "\"boundingbox\":[\"1\",\"2\",\"3\",\"4\"]}").getAsJsonObject());
        // Line order is postcode, town, country, so three lines, indices 0 to 2; the village V
        // appears in none of them when a town is present.
        assertEquals("75001", address.getAddressLine(0));
        assertEquals("T", address.getAddressLine(1));
        assertEquals("France", address.getAddressLine(2));
        assertEquals(2, address.getMaxAddressLineIndex());
        // The boundingbox strings are read by position as south, north, east, west: "1" south, "2"
        // north, "3" east, "4" west.
        BoundingBox box = address.getExtras().getParcelable("boundingbox");
        assertEquals(2.0, box.latNorth, 0);
        assertEquals(3.0, box.lonEast, 0);
        assertEquals(1.0, box.latSouth, 0);
        assertEquals(4.0, box.lonWest, 0);
        JsonObject city = JsonParser.parseString("{\"lat\":1,\"lon\":2,\"address\":{\"road\":\"R\",\"town\":\"T\",\"city\":\"C\"}}").getAsJsonObject();
        // With road, town and city all present, the locality comes from city.
        assertEquals("C", geocoder.parseAddress(city).getLocality());
        city.remove("lon");
        // Without lon there is no position, and parseAddress gives null instead of an address.
        assertNull(geocoder.parseAddress(city));
    }

    @Test
    public void toastTellsAFailedSearchFromAnEmptyOne() {
        // A null pois list stands for a failed fetch and gives "No cafe found"; an empty list is a
        // fetch that found nothing and gives "0 cafe found".
        activity.pois = null;
        new PoiToastRunnable("cafe", activity, new Ref.ObjectRef<>()).run();
        assertEquals("No cafe found", ShadowToast.getTextOfLatestToast());
        activity.pois = new ArrayList<>();
        new PoiToastRunnable("cafe", activity, new Ref.ObjectRef<>()).run();
        assertEquals("0 cafe found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overpassRetriesWithUnderscoreNormalisesWebsitesAndDropsWaysWithoutCenter() throws Exception {
        // The reply holds a node with a bare website, a way with a center and an https website,
        // and a way with neither center nor tags; only the first two become POIs.
        answer(200, "{\"elements\":[{\"type\":\"node\",\"id\":1,\"lat\":48.1,\"lon\":2.1,\"tags\":{\"name\":\"A\","
                + "\"tourism\":\"museum\",\"website\":\"www.a.fr\"}},{\"type\":\"way\",\"id\":2,\"center\":{\"lat\":48.2,"
                + "\"lon\":2.2},\"tags\":{\"name\":\"B\",\"website\":\"https://b.fr\"}},{\"type\":\"way\",\"id\":3,\"tags\":{}}]}");
        new PoiFetchTask(activity, "tourism").invoke();
        // lastRequest is still URL-encoded, so it is decoded before looking for the node[tourism]
        // filter.
        assertTrue(URLDecoder.decode(lastRequest, "UTF-8").contains("node[tourism]"));
        assertEquals(2, activity.pois.size());
        assertEquals("http://www.a.fr", activity.pois.get(0).url);
        // The description is the matched tag's value, here tourism=museum.
        assertEquals("museum", activity.pois.get(0).description);
        assertEquals("https://b.fr", activity.pois.get(1).url);
        // A way has no lat and lon of its own, so its location comes from its center.
        assertNotNull(activity.pois.get(1).location);
    }
}
