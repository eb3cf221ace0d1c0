/*
 * Handles a tap in the route list. It hides the list, then either clears the drawn routes when the
 * tapped label is the hide entry, or stores the position as routeSource, refreshes the route
 * button and requests a new route.
 */
package app.mapview;

import android.view.View;
import android.widget.AdapterView;

import com.arlean.maps.MainActivity;

import java.util.Objects;

public final class RouteListClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity activity = this.activity;
        activity.list.setVisibility(View.GONE);
        if (Objects.equals(RouteOptions.labels[position], "\u2716\ufe0f Hide Route")) {
            activity.drawRoutes(null);
            activity.map.invalidate();
        } else {
            // The position becomes routeSource unchanged, so the labels must follow the order
            // RoadFetchTask expects: 0 to 2 for OSRM and 3 to 5 for GraphHopper.
            activity.routeSource = position;
            activity.updateRouteButton();
            activity.requestRoute(true);
        }
    }

    public RouteListClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
