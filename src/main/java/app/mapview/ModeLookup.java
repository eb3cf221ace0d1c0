package app.mapview;

import java.util.HashMap;

import routing.RoadManager;

public final class ModeLookup extends RoadManager {

    public boolean pending;
    public boolean enabled;


    /**
     * Maps each mode from -3 to 5 to another integer. Modes 4 and 5 share 24. Filled once, when
     * the class loads.
     */
    public static final HashMap<Integer, Integer> LOOKUP = new HashMap<>();
    static {
        Integer mode = 0;
        Integer bestMode = 1;
        LOOKUP.put(mode, bestMode);

        mode = 1;
        bestMode = 6;
        LOOKUP.put(mode, bestMode);

        mode = 2;
        bestMode = 7;
        LOOKUP.put(mode, bestMode);

        mode = 3;
        bestMode = 8;
        LOOKUP.put(mode, bestMode);

        mode = -3;
        bestMode = 5;
        LOOKUP.put(mode, bestMode);

        mode = -2;
        bestMode = 4;
        LOOKUP.put(mode, bestMode);

        mode = -1;
        bestMode = 3;
        LOOKUP.put(mode, bestMode);

        mode = 4;
        bestMode = 24;
        LOOKUP.put(mode, bestMode);

        mode = 5;
        bestMode = 24;
        LOOKUP.put(mode, bestMode);
    }

    public ModeLookup(boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
