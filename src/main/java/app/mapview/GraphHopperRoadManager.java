/*
 * A RoadManager subclass that records whether alternative routes are wanted and holds a static
 * table turning GraphHopper instruction signs into maneuver codes. The table has no entry for
 * signs outside -3 to 5, so HashMap.get returns null for them and callers must handle that.
 */
package app.mapview;

import java.util.HashMap;

import routing.RoadManager;

public final class GraphHopperRoadManager extends RoadManager {

    public boolean withElevation;
    public boolean withAlternatives;

    /**
     * Maps each GraphHopper instruction sign from -3 to 5 to a maneuver type. Signs 4 and 5 share
     * 24. Filled once, when the class loads.
     */
    public static final HashMap<Integer, Integer> MANEUVERS = new HashMap<>();
    static {
        MANEUVERS.put(0, 1);
        MANEUVERS.put(1, 6);
        MANEUVERS.put(2, 7);
        MANEUVERS.put(3, 8);
        MANEUVERS.put(-3, 5);
        MANEUVERS.put(-2, 4);
        MANEUVERS.put(-1, 3);
        MANEUVERS.put(4, 24);
        MANEUVERS.put(5, 24);
    }

    public GraphHopperRoadManager(boolean withAlternatives) {
        super();
        this.withAlternatives = withAlternatives;
    }
}
