// Stand-in for osmdroid's Marker: a titled position on the map with its info window.
package overlays;

import geo.GeoPoint;

public class MapMarker {
    public GeoPoint position;
    public String title;
    public String snippet;
    public int icon;
    public Object relatedObject;
    public MarkerInfoWindow infoWindow;
}
