// Stand-in for osmdroid's MapView (a renderer, not rebuilt): keeps the centre, zoom, tile source and overlays, draws nothing,
// and hands long presses and marker taps to its listeners.
package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import geo.BoundingBox;
import geo.GeoPoint;
import overlays.MapMarker;
import tiles.UrlTileSource;

public class MapView extends FrameLayout {
    public final List<Object> overlays = new CopyOnWriteArrayList<>();
    public volatile GeoPoint center = new GeoPoint(0, 0);
    public volatile double zoom = 14;
    public UrlTileSource tileSource;
    public Consumer<GeoPoint> onLongPress;
    public Consumer<MapMarker> onMarkerTap;
    private final MapController controller = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public void setTileSource(UrlTileSource tileSource) {
        this.tileSource = tileSource;
    }

    /** The area shown: the view's size in 256-pixel tiles at the zoom level, around the centre. */
    public BoundingBox getBoundingBox() {
        // osmdroid projects through its tile system; this sets a 256-pixel floor per side, e.g.
        // zoom 13 gives 360/(256·8192) ≈ 0.000172 degrees per pixel.
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, zoom));
        double halfWidth = Math.max(getWidth(), 256) * degreesPerPixel / 2;
        double halfHeight = Math.max(getHeight(), 256) * degreesPerPixel * Math.cos(Math.toRadians(center.latitude)) / 2;
        return new BoundingBox(center.latitude + halfHeight, center.longitude + halfWidth,
                center.latitude - halfHeight, center.longitude - halfWidth);
    }

    /** A long press at a point of the map. */
    public void longPress(GeoPoint point) {
        if (onLongPress != null) {
            onLongPress.accept(point);
        }
    }

    /** A tap on one of the map's markers. */
    public void tap(MapMarker marker) {
        if (onMarkerTap != null) {
            onMarkerTap.accept(marker);
        }
    }
}
