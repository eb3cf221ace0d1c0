// Stand-in for osmdroid's MarkerInfoWindow: view is the inflated bubble, onOpen(item) fills it from a marker.
package overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.arlean.maps.R;

import org.osmdroid.views.MapView;

public class MarkerInfoWindow {
    public final View view;
    public final MapView mapView;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        this.mapView = mapView;
        this.view = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    /**
     * osmdroid's also fills the sub-description and image and hides empty fields.
     */
    public void onOpen(Object item) {
        MapMarker marker = (MapMarker) item;
        ((TextView) view.findViewById(R.id.bubble_title)).setText(marker.title);
        ((TextView) view.findViewById(R.id.bubble_description)).setText(marker.snippet);
    }
}
