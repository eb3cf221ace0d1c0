// Stand-in for osmdroid's BoundingBox: the edges of an area in degrees.
package geo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Has no CREATOR, so unlike osmdroid's it cannot be read back from a Parcel.
 */
public class BoundingBox implements Parcelable {
    public final double latNorth;
    public final double lonEast;
    public final double latSouth;
    public final double lonWest;

    public BoundingBox(double north, double east, double south, double west) {
        this.latNorth = north;
        this.lonEast = east;
        this.latSouth = south;
        this.lonWest = west;
    }

    public static BoundingBox fromGeoPoints(List<GeoPoint> points) {
        double north = -90, east = -180, south = 90, west = 180;
        for (GeoPoint p : points) {
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        return new BoundingBox(north, east, south, west);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latNorth);
        out.writeDouble(lonEast);
        out.writeDouble(latSouth);
        out.writeDouble(lonWest);
    }
}
