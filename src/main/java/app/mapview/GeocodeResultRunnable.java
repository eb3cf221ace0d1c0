/*
 * Runs on the UI thread after a place search. It reads the address list left in the shared
 * reference and shows a toast when that list is null or empty. Otherwise it marks the first match
 * and recenters the map. Both route ends live in the static TrackState, so the route request fires
 * only once the second end has been placed.
 */
package app.mapview;

import android.location.Address;
import android.widget.Toast;

import com.arlean.maps.MainActivity;
import com.arlean.maps.R;

import java.util.List;

import geo.GeoPoint;
import kotlin.jvm.internal.Ref;
import org.osmdroid.views.MapController;

/**
 * Shows PlaceSearchTask's outcome on the UI thread: the first address found becomes the departure
 * (mode -2) or the destination (mode -1), and with both ends set the route is requested.
 */
public final class GeocodeResultRunnable implements Runnable {
    public final Ref.ObjectRef result;
    public final MainActivity activity;
    public final int mode;

    public GeocodeResultRunnable(Ref.ObjectRef result, MainActivity activity, int mode) {
        this.result = result;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        List addresses = (List) result.element;
        // Null means the search threw and empty means it found nothing; both return here without
        // touching TrackState, the markers or the map.
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), "No address found", Toast.LENGTH_LONG).show();
            return;
        }
        Address address = (Address) addresses.get(0);
        GeoPoint point = new GeoPoint(address.getLatitude(), address.getLongitude());
        // Only -2 selects the departure; -1 and any other value set the destination.
        if (mode == -2) {
            TrackState.startPoint = point;
            // addMarker removes the previous departure marker before adding the new one, so
            // repeated searches leave a single departure marker.
            activity.departureMarker = activity.addMarker(activity.departureMarker, point, -2,
                    activity.getString(R.string.departure), R.drawable.marker_green, null);
        } else {
            TrackState.endPoint = point;
            activity.destinationMarker = activity.addMarker(activity.destinationMarker, point, -1,
                    activity.getString(R.string.destination), R.drawable.marker_red, null);
        }
        ((MapController) activity.mapController).setCenter(point);
        // Both ends are checked, whichever was set last, so a departure search after an earlier
        // destination search also starts the route.
        if (TrackState.startPoint != null && TrackState.endPoint != null) {
            activity.requestRoute(true);
        }
    }
}
