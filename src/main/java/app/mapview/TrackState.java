package app.mapview;

import java.util.ArrayList;

/**
 * Static fields, so they are shared process-wide and outlive any single activity instance.
 */
public final class TrackState {
    public static w7.f_2 startPoint;
    public static w7.f_2 endPoint;
    public static ArrayList<w7.f_2> savedPoints = new ArrayList<>();
    public static ArrayList<w7.f_2> recentPoints = new ArrayList<>();
}
