/*
 * Global mutable state: static start and end points, two point lists created empty when the class
 * loads, a Handler and a Worker.
 */
package app.mapview;

import android.os.Handler;

import java.util.ArrayList;

import app.di.Worker;
import geo.GeoPoint;

public final class TrackState {
    public static GeoPoint startPoint;
    public static GeoPoint endPoint;
    public static ArrayList<GeoPoint> savedPoints = new ArrayList<>();
    public static ArrayList<GeoPoint> recentPoints = new ArrayList<>();
    public static Handler mainHandler;
    public static Worker worker;
}
