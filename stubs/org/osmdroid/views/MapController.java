// Stand-in for osmdroid's MapController: setCenter(point) centres the map.
package org.osmdroid.views;

import geo.GeoPoint;
import mapapi.IMapController;

/**
 * Centring only records the point on the view and requests a redraw.
 */
public class MapController implements IMapController {
    public final MapView mapView;

    public MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.postInvalidate();
    }
}
