// Stand-in for osmbonuspack's OSRMRoadManager: the request settings and the maneuver and instruction tables.
package routing;

import android.content.Context;

import java.util.HashMap;

public class OSRMRoadManager extends RoadManager {
    /** OSRM maneuver keys ("type" or "type-modifier", "roundabout-exit") to maneuver codes. */
    public static final HashMap<String, Integer> MANEUVERS = new HashMap<>();
    static final HashMap<Integer, String> PHRASES = new HashMap<>();

    static {
        String[] turns = {"straight", "slight left", "left", "sharp left", "slight right", "right", "sharp right", "uturn"};
        int[] codes = {1, 3, 4, 5, 6, 7, 8, 12};
        for (int i = 0; i < turns.length; i++) {
            for (String type : new String[]{"turn-", "ramp-", "merge-"}) {
                MANEUVERS.put(type + turns[i], codes[i]);
            }
            PHRASES.put(codes[i], turns[i].equals("straight") ? "Go straight" : "Turn " + turns[i]);
        }
        for (int exit = 1; exit <= 8; exit++) {
            MANEUVERS.put("roundabout-" + exit, 26 + exit);
            PHRASES.put(26 + exit, "At the roundabout, take exit " + exit);
        }
        MANEUVERS.put("new name", 2);
        MANEUVERS.put("continue", 2);
        MANEUVERS.put("depart", 0);
        MANEUVERS.put("arrive", 24);
        PHRASES.put(0, "Go");
        PHRASES.put(2, "Continue");
        PHRASES.put(24, "You have reached your destination");
    }

    public String service;
    public String userAgent;
    /**
     * The context is ignored here; osmbonuspack's manager keeps it and reads its instruction texts
     * from resources, where this stub uses the fixed English PHRASES.
     */
    public OSRMRoadManager(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /** The instruction text for a maneuver, with the street name when it has one. */
    public String buildInstructions(String name, int maneuver) {
        String phrase = PHRASES.getOrDefault(maneuver, "Go");
        return name == null || name.isEmpty() ? phrase : phrase + " on " + name;
    }
}
