/*
 * Fills a marker's snippet with a one-line address, run as a no-argument Kotlin function. It
 * reverse-geocodes the marker position through a new GeocoderNominatim, joins the first result's
 * address lines with commas and stores the same text in activity.descriptions, keyed by the
 * position's string. The network call blocks, and an IOException leaves the text empty.
 */
package app.mapview;

import android.location.Address;

import com.arlean.maps.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

import geo.GeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import overlays.MapMarker;

public final class MarkerAddressResolver extends Lambda implements Function0 {

    public final MainActivity activity;
    public final MapMarker marker;

    public MarkerAddressResolver(MainActivity activity, MapMarker marker) {
        super(0);
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public final Object invoke() {

        MainActivity activity = this.activity;
        MapMarker marker = this.marker;

        GeoPoint position = marker.position;
        Intrinsics.checkNotNullExpressionValue(position, "marker.position");

        String addressText = "";
        GeocoderNominatim geocoder = new GeocoderNominatim(activity.userAgent);

        try {
            String queryResult = null;
            ArrayList foundAddresses = geocoder.reverseGeocode(position.latitude, position.longitude);
            StringBuilder addressBuilder = new StringBuilder();

            if (foundAddresses.size() > 0) {
                Address parsedAddress = (Address) foundAddresses.get(0);

                int max = parsedAddress.getMaxAddressLineIndex();
                if (max >= 0) {
                    int count = 0;
                    while (true) {
                        if (count != 0) {
                            addressBuilder.append(", ");
                        }
                        addressBuilder.append(parsedAddress.getAddressLine(count));
                        if (count == max) {
                            break;
                        }
                        count += 1;
                    }
                }
                queryResult = addressBuilder.toString();
            }
            if (queryResult != null) {
                addressText = queryResult;
            }
        } catch (IOException ex) {
            // the address text stays empty
        }

        // Snippet and description are written even when the lookup failed, so an earlier address
        // is replaced by an empty one.
        marker.snippet = addressText;
        String markerId = marker.position.toString();
        Intrinsics.checkNotNullExpressionValue(markerId, "marker.position.toString()");
        activity.descriptions.put(markerId, addressText);
        return Unit.INSTANCE;
    }
}
