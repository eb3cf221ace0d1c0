// Stand-in for osmbonuspack's OSRMRoadManager: the request settings and the maneuver and instruction tables.
package n7;

import android.content.Context;

import java.util.HashMap;

public class a_2 {
    /** OSRM maneuver keys ("type" or "type-modifier", "roundabout-exit") to maneuver codes. */
    public static final HashMap<String, Integer> e = new HashMap<>();
    static final HashMap<Integer, String> PHRASES = new HashMap<>();

    static {
        String[] turns = {"straight", "slight left", "left", "sharp left", "slight right", "right", "sharp right", "uturn"};
        int[] codes = {1, 3, 4, 5, 6, 7, 8, 12};
        for (int i = 0; i < turns.length; i++) {
            for (String type : new String[]{"turn-", "ramp-", "merge-"}) {
                e.put(type + turns[i], codes[i]);
            }
            PHRASES.put(codes[i], turns[i].equals("straight") ? "Go straight" : "Turn " + turns[i]);
        }
        for (int exit = 1; exit <= 8; exit++) {
            e.put("roundabout-" + exit, 26 + exit);
            PHRASES.put(26 + exit, "At the roundabout, take exit " + exit);
        }
        e.put("new name", 2);
        e.put("continue", 2);
        e.put("depart", 0);
        e.put("arrive", 24);
        PHRASES.put(0, "Go");
        PHRASES.put(2, "Continue");
        PHRASES.put(24, "You have reached your destination");
    }

    public Object a = "";
    public String c;
    public String d;
    public a_2(Context context, String userAgent) {
        this.d = userAgent;
    }

    /** The instruction text for a maneuver, with the street name when it has one. */
    public String a(String name, int maneuver) {
        String phrase = PHRASES.getOrDefault(maneuver, "Go");
        return name == null || name.isEmpty() ? phrase : phrase + " on " + name;
    }
}
