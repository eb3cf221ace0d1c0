package app.mapview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.arlean.maps.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.concurrent.ThreadsKt;
import overlays.MapMarker;
import overlays.MarkerClusterer;

/**
 * The tapped position indexes queryList, so the list must hold the same strings, in the same
 * order, as the adapter shown in activity.list.
 */
public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final List queryList;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity activity = this.activity;
        List queryList = this.queryList;
        // GONE hides the result list and frees its layout space before the new search begins.
        activity.list.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), "Searching: " + queryList.get(position), Toast.LENGTH_SHORT).show();
        String query = (String) queryList.get(position);
        // Drop the markers of the previous search before fetching new ones
        MarkerClusterer poiOverlay = activity.poiOverlay;
        if (poiOverlay != null) {
            ArrayList<MapMarker> markers = poiOverlay.items;
            if (markers != null) {
                markers.clear();
            }
        }
        // The fetch is handed to a thread of its own and started there, not run inside this click handler.
        PoiFetchTask task = new PoiFetchTask(activity, query);
        ThreadsKt.thread(true, false, null, null, -1, task);
    }

    public SearchResultClickListener(MainActivity mainActivity, ArrayList arr) {
        this.activity = mainActivity;
        this.queryList = arr;
    }
}
