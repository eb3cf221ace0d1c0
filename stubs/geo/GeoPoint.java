// Stand-in for osmdroid's GeoPoint: a position in degrees with an altitude in metres.
package geo;

public class GeoPoint {
    public double latitude;
    public double longitude;
    public double altitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(double latitude, double longitude, double altitude) {
        this(latitude, longitude);
        this.altitude = altitude;
    }

    /** Great-circle distance in metres (haversine, earth radius 6378137 m). */
    public double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(other.longitude - longitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return 2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** "lat,lon,alt", the form the CSV export and import and the titles map rely on. */
    @Override
    public String toString() {
        return latitude + "," + longitude + "," + altitude;
    }
}
