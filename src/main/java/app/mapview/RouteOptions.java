/*
 * Labels for the route list, indexed by MainActivity.routeSource; the whole array fills the list,
 * and labels[routeSource] becomes the route button's text.
 */
package app.mapview;

/**
 * The route list: positions 0-2 OSRM car, bike and foot, 3-5 GraphHopper car, bike and foot, 6
 * straight lines, then the hide entry.
 */
public final class RouteOptions {
    public static final String[] labels = {
            "OSRM car", "OSRM bike", "OSRM foot",
            "GraphHopper car", "GraphHopper bike", "GraphHopper foot",
            "Straight line", "\u2716\ufe0f Hide Route"
    };
}
