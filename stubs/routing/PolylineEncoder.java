// Stand-in for osmbonuspack's PolylineEncoder: decodes Google's encoded polylines (precision 1e5).
package routing;

import java.util.ArrayList;

import geo.GeoPoint;

public class PolylineEncoder {
    /** With elevation each point carries a third value, the altitude in centimetres. */
    public static ArrayList<GeoPoint> decode(String encoded, boolean withElevation) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        int index = 0;
        long[] values = new long[3];
        int count = withElevation ? 3 : 2;
        while (index < encoded.length()) {
            for (int v = 0; v < count; v++) {
                long result = 0;
                int shift = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                values[v] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            // Precision is fixed at 1e5 here; osmbonuspack's decode takes the precision as an
            // argument.
            GeoPoint point = new GeoPoint(values[0] / 1e5, values[1] / 1e5);
            if (withElevation) {
                point.altitude = values[2] / 100.0;
            }
            points.add(point);
        }
        return points;
    }
}
