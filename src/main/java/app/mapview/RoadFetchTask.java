package app.mapview;

import android.util.Log;

import com.arlean.maps.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds routes through the waypoints from the service chosen by activity.routeSource: 0–2 OSRM,
 * 3–5 GraphHopper, anything higher straight lines. Request and parse failures give a single road
 * made from the waypoints, not an empty array.
 */
public final class RoadFetchTask extends j6.f_2 implements i6.a_2 {
    public final MainActivity activity;
    public final ArrayList<w7.f_2> waypoints;

    public RoadFetchTask(MainActivity mainActivity, ArrayList<w7.f_2> arr) {
        super();
        this.activity = mainActivity;
        this.waypoints = arr;
    }

    @Override
    public final Object a() {
        Locale locale = Locale.getDefault();
        // Only the GraphHopper request appends this.
        String localeParam = "locale=" + locale.getLanguage() + '_' + locale.getCountry();
        int routeSource = this.activity.routeSource;
        if (routeSource < 3) {
            // OSRM
            MainActivity activity = this.activity;
            n7.a_2 roadRequest = new n7.a_2(activity.getApplicationContext(), activity.userAgent);
            int source = activity.routeSource;
            if (source == 0) {
                roadRequest.c = "routed-car/route/v1/driving/";
            } else if (source == 1) {
                roadRequest.c = "routed-bike/route/v1/driving/";
            } else if (source == 2) {
                roadRequest.c = "routed-foot/route/v1/driving/";
            }
            ArrayList<w7.f_2> waypoints = this.waypoints;
            StringBuilder builder = new StringBuilder("https://routing.openstreetmap.de/" + roadRequest.c);
            for (int i = 0; i < waypoints.size(); i++) {
                w7.f_2 point = waypoints.get(i);
                if (i > 0) {
                    builder.append(';');
                }
                // A null Locale formats without localization, so the decimal separator is always
                // '.' even where the device uses ','. A ',' there would split the coordinate pair.
                builder.append(String.format((Locale) null, "%.10f,%.10f", point.k, point.l));
            }
            String url = builder.append("?alternatives=true").append("&overview=full&steps=true")
                    .append((String) roadRequest.a).toString();
            Log.d("BONUSPACK", "OSRMRoadManager.getRoads:" + url);
            String response = o7.a_2.b(url, roadRequest.d);
            n7.b_2[] roads;
            if (response == null) {
                Log.e("BONUSPACK", "OSRMRoadManager::getRoad: request failed.");
                roads = new n7.b_2[]{new n7.b_2(waypoints)};
            } else {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    if (!"Ok".equals(code)) {
                        Log.e("BONUSPACK", "OSRMRoadManager::getRoad: error code=" + code);
                        roads = new n7.b_2[]{new n7.b_2(waypoints)};
                        // Only NoRoute sets k to -1 on the fallback road, so it can be told apart
                        // from other error codes.
                        if ("NoRoute".equals(code)) {
                            roads[0].k = -1;
                        }
                    } else {
                        JSONArray routes = object.getJSONArray("routes");
                        roads = new n7.b_2[routes.length()];
                        for (int i = 0; i < routes.length(); i++) {
                            n7.b_2 road = new n7.b_2();
                            roads[i] = road;
                            road.k = 0;
                            JSONObject route = routes.getJSONObject(i);
                            road.p = d.b_2.j(route.getString("geometry"), false);
                            road.q = w7.a_2.a(road.p);
                            // Distances arrive in meters and are stored in km, e.g. 12345 m
                            // becomes 12.345. Durations stay in seconds.
                            road.l = route.getDouble("distance") / 1000.0;
                            road.m = route.getDouble("duration");
                            JSONArray legs = route.getJSONArray("legs");
                            for (int j = 0; j < legs.length(); j++) {
                                JSONObject leg = legs.getJSONObject(j);
                                n7.c_2 roadLeg = new n7.c_2();
                                road.o.add(roadLeg);
                                roadLeg.k = leg.getDouble("distance");
                                roadLeg.l = leg.getDouble("duration");
                                JSONArray steps = leg.getJSONArray("steps");
                                // These reset for every leg, so steps never merge across legs.
                                n7.d_2 lastNode = null;
                                String lastName = "";
                                for (int s = 0; s < steps.length(); s++) {
                                    JSONObject step = steps.getJSONObject(s);
                                    n7.d_2 node = new n7.d_2();
                                    node.m = step.getDouble("distance") / 1000.0;
                                    node.n = step.getDouble("duration");
                                    JSONObject maneuver = step.getJSONObject("maneuver");
                                    JSONArray location = maneuver.getJSONArray("location");
                                    // OSRM locations are [longitude, latitude], which is why index
                                    // 1 is read as latitude.
                                    double latitude = location.getDouble(1);
                                    double longitude = location.getDouble(0);
                                    node.o = new w7.f_2(latitude, longitude);
                                    String type = maneuver.getString("type");
                                    // The lookup key joins the type with its modifier or exit
                                    // number, e.g. "roundabout-2". Rotary reuses the roundabout
                                    // keys, and unknown keys map to 0.
                                    if (type.equals("turn") || type.equals("ramp") || type.equals("merge")) {
                                        type = type + '-' + maneuver.getString("modifier");
                                    } else if (type.equals("roundabout")) {
                                        type = type + '-' + maneuver.getInt("exit");
                                    } else if (type.equals("rotary")) {
                                        type = "roundabout-" + maneuver.getInt("exit");
                                    }
                                    Integer maneuverType = n7.a_2.e.get(type);
                                    node.k = maneuverType != null ? maneuverType : 0;
                                    String name = step.optString("name", "");
                                    node.l = roadRequest.a(name, node.k);
                                    // Merge consecutive steps that continue on the same street
                                    if (lastNode != null && node.k == 2 && lastName.equals(name)) {
                                        // lastName changes only when a node is kept, so a whole
                                        // run of matching type-2 steps folds into the first kept
                                        // node.
                                        lastNode.n += node.n;
                                        lastNode.m += node.m;
                                    } else {
                                        road.n.add(node);
                                        lastName = name;
                                        lastNode = node;
                                    }
                                }
                            }
                        }
                        Log.d("BONUSPACK", "OSRMRoadManager.getRoads - finished");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    roads = new n7.b_2[]{new n7.b_2(waypoints)};
                }
            }
            activity.routesToDownload = roads;
        } else if (routeSource < 6) {
            // GraphHopper
            OsmRouteFetcher roadRequest = new OsmRouteFetcher(this.waypoints.size() == 2);
            roadRequest.options = (String) roadRequest.options + "&" + localeParam;
            // pending is set to true here, so elevation is always requested and the points are
            // decoded with that flag.
            roadRequest.pending = true;
            int source = this.activity.routeSource;
            String vehicle;
            if (source == 3) {
                vehicle = "vehicle=car";
            } else if (source == 4) {
                vehicle = "vehicle=bike";
            } else if (source == 5) {
                vehicle = "vehicle=foot";
            } else {
                vehicle = null;
            }
            if (vehicle != null) {
                roadRequest.options = (String) roadRequest.options + "&" + vehicle;
            }
            MainActivity activity = this.activity;
            ArrayList<w7.f_2> waypoints = this.waypoints;
            String keyParam = "key=YOUR_GRAPHHOPPER_API_KEY";
            StringBuilder builder = new StringBuilder("https://graphhopper.com/api/1/route?");
            builder.append(keyParam);
            for (int i = 0; i < waypoints.size(); i++) {
                w7.f_2 point = waypoints.get(i);
                // The same '.'-only formatting is used, but l and k are swapped compared with the
                // OSRM request, matching GraphHopper's coordinate order.
                builder.append("&point=" + String.format((Locale) null, "%.10f,%.10f", point.l, point.k));
            }
            builder.append("&elevation=" + (roadRequest.pending ? "true" : "false"));
            if (roadRequest.withAlternatives) {
                builder.append("&algorithm=alternative_route");
            }
            String url = builder.append((String) roadRequest.options).toString();
            // The key is masked before the URL is logged.
            Log.d("BONUSPACK", "GraphHopper.getRoads:" + url.replace(keyParam, "key=***"));
            String response = o7.a_2.b(url, null);
            n7.b_2[] roads;
            if (response == null) {
                roads = new n7.b_2[]{new n7.b_2(waypoints)};
            } else {
                try {
                    JSONArray paths = new JSONObject(response).optJSONArray("paths");
                    if (paths == null || paths.length() == 0) {
                        roads = new n7.b_2[]{new n7.b_2(waypoints)};
                    } else {
                        roads = new n7.b_2[paths.length()];
                        for (int i = 0; i < paths.length(); i++) {
                            JSONObject path = paths.getJSONObject(i);
                            String points = path.getString("points");
                            n7.b_2 road = new n7.b_2();
                            roads[i] = road;
                            road.p = d.b_2.j(points, roadRequest.pending);
                            JSONArray instructions = path.getJSONArray("instructions");
                            int length = instructions.length();
                            for (int j = 0; j < length; j++) {
                                JSONObject instruction = instructions.getJSONObject(j);
                                n7.d_2 node = new n7.d_2();
                                int pointIndex = instruction.getJSONArray("interval").getInt(0);
                                // interval[0] indexes the decoded points, so it must lie within
                                // road.p or get throws.
                                node.o = road.p.get(pointIndex);
                                node.m = instruction.getDouble("distance") / 1000.0;
                                int time = instruction.getInt("time");
                                // time is in milliseconds, e.g. 90000 becomes 90.0 s.
                                node.n = (double) time / 1000.0;
                                int sign = instruction.getInt("sign");
                                Integer maneuverType = OsmRouteFetcher.maneuverSigns.get(sign);
                                node.k = maneuverType != null ? maneuverType : 0;
                                node.l = instruction.getString("text");
                                road.n.add(node);
                            }
                            road.l = path.getDouble("distance") / 1000.0;
                            int time = path.getInt("time");
                            road.m = (double) time / 1000.0;
                            JSONArray bbox = path.getJSONArray("bbox");
                            // GraphHopper gives bbox as [west, south, east, north], which is
                            // reordered here into north, east, south, west.
                            double north = bbox.getDouble(3);
                            double east = bbox.getDouble(2);
                            double south = bbox.getDouble(1);
                            double west = bbox.getDouble(0);
                            road.q = new w7.a_2(north, east, south, west);
                            road.k = 0;
                            road.a(waypoints);
                            Log.d("BONUSPACK", "GraphHopper.getRoads - finished");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    roads = new n7.b_2[]{new n7.b_2(waypoints)};
                }
            }
            activity.routesToDownload = roads;
        } else {
            // Straight lines between the waypoints at 15 km/h
            ArrayList<w7.f_2> waypoints = this.waypoints;
            n7.b_2 road = new n7.b_2(waypoints);
            road.k = 0;
            n7.d_2 node = new n7.d_2();
            for (w7.f_2 point : this.waypoints) {
                w7.f_2 previous = node.o;
                if (previous != null) {
                    // Divided by 1000 to match the km unit used in the other branches.
                    double length = previous.d(point) / 1000;
                    node.m = length;
                    road.l += length;
                    // km * 3600 / 15 gives seconds at 15 km/h, e.g. 3 km takes 720 s.
                    double duration = node.n = length * 60 * 60 / 15;
                    road.m += duration;
                }
                road.n.add(node);
                node.o = point;
            }
            this.activity.routesToDownload = new n7.b_2[]{road};
        }
        MainActivity activity = this.activity;
        // selectedRoad resets to 0 because the new array may be shorter than the previous one.
        activity.selectedRoad = 0;
        // Drawing changes views, so it goes through runOnUiThread. Preferences are saved after
        // posting, not after the drawing finishes.
        activity.runOnUiThread(new DeferredAction(0, activity));
        this.activity.savePreferences();
        return a6.f_2.a;
    }
}
