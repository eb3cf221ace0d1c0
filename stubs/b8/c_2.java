// Stand-in for osmdroid's MarkerInfoWindow: field a is the inflated bubble, e(item) fills it from a marker.
package b8;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.arlean.maps.R;

import org.osmdroid.views.MapView;

import overlays.MapMarker;

public class c_2 {
    public final View a;
    public final MapView mapView;

    public c_2(int layoutResId, MapView mapView) {
        this.mapView = mapView;
        this.a = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
    }

    public void e(Object item) {
        MapMarker marker = (MapMarker) item;
        ((TextView) a.findViewById(R.id.bubble_title)).setText(marker.title);
        ((TextView) a.findViewById(R.id.bubble_description)).setText(marker.snippet);
    }
}
