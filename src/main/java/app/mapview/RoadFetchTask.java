/*
 * Computes routes through the activity's waypoints from a source chosen by routeSource and stores
 * them in activity.fetchedRoads. It then resets selectedRoad to 0, posts a redraw through
 * runOnUiThread and saves preferences. Values below 3 query the OSRM server at
 * routing.openstreetmap.de, 3 to 5 query the GraphHopper route API, and 6 or more join the
 * waypoints with straight lines. Both network branches make blocking HTTP requests and parse the
 * JSON into RoadRoute objects with nodes, lengths in km and durations in seconds. On any failure
 * they fall back to one RoadRoute built from the waypoints. It returns Unit so it can be run as a
 * Kotlin Function0.
 */
package app.mapview;

import android.util.Log;

import com.arlean.maps.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import geo.BoundingBox;
import geo.GeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import routing.OSRMRoadManager;
import routing.PolylineEncoder;
import routing.RoadLeg;
import routing.RoadNode;
import routing.RoadRoute;
import web.HttpUtil;

public final class RoadFetchTask extends Lambda implements Function0 {
    public final MainActivity activity;
    public final ArrayList<GeoPoint> waypoints;

    public RoadFetchTask(MainActivity mainActivity, ArrayList<GeoPoint> arr) {
        super(0);
        this.activity = mainActivity;
        this.waypoints = arr;
    }

    @Override
    public final Object invoke() {
        Locale locale = Locale.getDefault();
        // For example, an English device locale for the US gives "locale=en_US". Only the
        // GraphHopper branch uses it.
        String localeParam = "locale=" + locale.getLanguage() + '_' + locale.getCountry();
        int routeSource = this.activity.routeSource;
        if (routeSource < 3) {
            // OSRM
            MainActivity activity = this.activity;
            // The userAgent given here is sent later with the OSRM request.
            OSRMRoadManager roadRequest = new OSRMRoadManager(activity.getApplicationContext(), activity.userAgent);
            int source = activity.routeSource;
            // Sources 0, 1 and 2 choose the car, bike or foot profile path. A negative routeSource
            // matches none of them and leaves service as the manager set it.
            if (source == 0) {
                roadRequest.service = "routed-car/route/v1/driving/";
            } else if (source == 1) {
                roadRequest.service = "routed-bike/route/v1/driving/";
            } else if (source == 2) {
                roadRequest.service = "routed-foot/route/v1/driving/";
            }
            ArrayList<GeoPoint> waypoints = this.waypoints;
            StringBuilder builder = new StringBuilder("https://routing.openstreetmap.de/" + roadRequest.service);
            for (int i = 0; i < waypoints.size(); i++) {
                GeoPoint point = waypoints.get(i);
                if (i > 0) {
                    builder.append(';');
                }
                // A null Locale keeps '.' as the decimal separator on every device. OSRM takes
                // longitude,latitude pairs joined by ';', so two waypoints give something like
                // "13.4000000000,52.5000000000;13.5000000000,52.6000000000".
                builder.append(String.format((Locale) null, "%.10f,%.10f", point.longitude, point.latitude));
            }
            // alternatives=true lets "routes" hold several entries. overview=full and steps=true
            // supply the full geometry and the per-step maneuvers that the parser below reads.
            String url = builder.append("?alternatives=true").append("&overview=full&steps=true")
                    .append(roadRequest.options).toString();
            Log.d("BONUSPACK", "OSRMRoadManager.getRoads:" + url);
            String response = HttpUtil.requestString(url, roadRequest.userAgent);
            RoadRoute[] roads;
            // A null response means the request failed. The fallback road is built from the
            // waypoints themselves.
            if (response == null) {
                Log.e("BONUSPACK", "OSRMRoadManager::getRoad: request failed.");
                roads = new RoadRoute[]{new RoadRoute(waypoints)};
            } else {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when "code" is missing, which the catch below
                    // turns into the fallback road.
                    String code = object.getString("code");
                    if (!"Ok".equals(code)) {
                        Log.e("BONUSPACK", "OSRMRoadManager::getRoad: error code=" + code);
                        roads = new RoadRoute[]{new RoadRoute(waypoints)};
                        // Only NoRoute sets the status to -1 on the fallback road, so it can be
                        // told apart from other error codes.
                        if ("NoRoute".equals(code)) {
                            roads[0].status = -1;
                        }
                    } else {
                        JSONArray routes = object.getJSONArray("routes");
                        // Each route in the response becomes one RoadRoute, and its index is the
                        // one selectedRoad later refers to.
                        roads = new RoadRoute[routes.length()];
                        for (int i = 0; i < routes.length(); i++) {
                            RoadRoute road = new RoadRoute();
                            roads[i] = road;
                            road.status = 0;
                            JSONObject route = routes.getJSONObject(i);
                            // The geometry is decoded without elevation, and the bounding box is
                            // computed from those decoded points.
                            road.routeHigh = PolylineEncoder.decode(route.getString("geometry"), false);
                            road.boundingBox = BoundingBox.fromGeoPoints(road.routeHigh);
                            // Distance comes in metres and is stored in km, so 12345 m becomes
                            // 12.345.
                            road.length = route.getDouble("distance") / 1000.0;
                            road.duration = route.getDouble("duration");
                            JSONArray legs = route.getJSONArray("legs");
                            for (int j = 0; j < legs.length(); j++) {
                                JSONObject leg = legs.getJSONObject(j);
                                RoadLeg roadLeg = new RoadLeg();
                                // Each leg gets only its length and duration. Its steps become
                                // nodes of the whole road, so road.nodes runs across all legs in
                                // order.
                                road.legs.add(roadLeg);
                                roadLeg.length = leg.getDouble("distance") / 1000.0;
                                roadLeg.duration = leg.getDouble("duration");
                                JSONArray steps = leg.getJSONArray("steps");
                                // lastNode and lastName are reset for each leg, so steps are never
                                // merged across a leg boundary.
                                RoadNode lastNode = null;
                                String lastName = "";
                                for (int s = 0; s < steps.length(); s++) {
                                    JSONObject step = steps.getJSONObject(s);
                                    RoadNode node = new RoadNode();
                                    node.length = step.getDouble("distance") / 1000.0;
                                    node.duration = step.getDouble("duration");
                                    JSONObject maneuver = step.getJSONObject("maneuver");
                                    JSONArray location = maneuver.getJSONArray("location");
                                    // The maneuver location array is [longitude, latitude], so
                                    // index 1 is the latitude.
                                    double latitude = location.getDouble(1);
                                    double longitude = location.getDouble(0);
                                    node.location = new GeoPoint(latitude, longitude);
                                    String type = maneuver.getString("type");
                                    // These branches build lookup keys such as "turn-left" or
                                    // "roundabout-2", and a rotary uses the roundabout keys. A
                                    // missing modifier or exit throws JSONException, which
                                    // discards every route in favour of the fallback.
                                    if (type.equals("turn") || type.equals("ramp") || type.equals("merge")) {
                                        type = type + '-' + maneuver.getString("modifier");
                                    } else if (type.equals("roundabout")) {
                                        type = type + '-' + maneuver.getInt("exit");
                                    } else if (type.equals("rotary")) {
                                        type = "roundabout-" + maneuver.getInt("exit");
                                    }
                                    Integer maneuverType = OSRMRoadManager.MANEUVERS.get(type);
                                    // A key not found in MANEUVERS gives maneuver type 0.
                                    node.maneuverType = maneuverType != null ? maneuverType : 0;
                                    String name = step.optString("name", "");
                                    node.instructions = roadRequest.buildInstructions(name, node.maneuverType);
                                    // Merge consecutive steps that continue on the same street
                                    if (lastNode != null && node.maneuverType == 2 && lastName.equals(name)) {
                                        lastNode.duration += node.duration;
                                        lastNode.length += node.length;
                                    } else {
                                        road.nodes.add(node);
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
                    roads = new RoadRoute[]{new RoadRoute(waypoints)};
                }
            }
            // Any outcome of this branch, success or fallback, replaces the activity's roads.
            activity.fetchedRoads = roads;
        } else if (routeSource < 6) {
            // GraphHopper
            GraphHopperRoadManager roadRequest = new GraphHopperRoadManager(this.waypoints.size() == 2);
            // With an en_US locale the options gain "&locale=en_US".
            roadRequest.options = roadRequest.options + "&" + localeParam;
            // withElevation is set to true here, so elevation is always requested and the points
            // are decoded with that flag.
            roadRequest.withElevation = true;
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
                roadRequest.options = roadRequest.options + "&" + vehicle;
            }
            MainActivity activity = this.activity;
            ArrayList<GeoPoint> waypoints = this.waypoints;
            // The key parameter is kept in a variable so the log line below can mask it as
            // key=***.
            String keyParam = "key=YOUR_GRAPHHOPPER_API_KEY";
            StringBuilder builder = new StringBuilder("https://graphhopper.com/api/1/route?");
            builder.append(keyParam);
            for (int i = 0; i < waypoints.size(); i++) {
                GeoPoint point = waypoints.get(i);
                // The same '.'-only formatting is used, but latitude and longitude are swapped
                // compared with the OSRM request, matching GraphHopper's coordinate order.
                builder.append("&point=" + String.format((Locale) null, "%.10f,%.10f", point.latitude, point.longitude));
            }
            builder.append("&elevation=" + (roadRequest.withElevation ? "true" : "false"));
            if (roadRequest.withAlternatives) {
                builder.append("&algorithm=alternative_route");
            }
            String url = builder.append(roadRequest.options).toString();
            Log.d("BONUSPACK", "GraphHopper.getRoads:" + url.replace(keyParam, "key=***"));
            // Unlike the OSRM request, no user agent is passed here.
            String response = HttpUtil.requestString(url, null);
            RoadRoute[] roads;
            if (response == null) {
                roads = new RoadRoute[]{new RoadRoute(waypoints)};
            } else {
                try {
                    // optJSONArray returns null when "paths" is absent, so an error body without
                    // paths gives the fallback road instead of throwing.
                    JSONArray paths = new JSONObject(response).optJSONArray("paths");
                    if (paths == null || paths.length() == 0) {
                        roads = new RoadRoute[]{new RoadRoute(waypoints)};
                    } else {
                        roads = new RoadRoute[paths.length()];
                        for (int i = 0; i < paths.length(); i++) {
                            JSONObject path = paths.getJSONObject(i);
                            String points = path.getString("points");
                            RoadRoute road = new RoadRoute();
                            roads[i] = road;
                            // The points are decoded with the same elevation flag that was sent in
                            // the request.
                            road.routeHigh = PolylineEncoder.decode(points, roadRequest.withElevation);
                            JSONArray instructions = path.getJSONArray("instructions");
                            int length = instructions.length();
                            for (int j = 0; j < length; j++) {
                                JSONObject instruction = instructions.getJSONObject(j);
                                RoadNode node = new RoadNode();
                                int pointIndex = instruction.getJSONArray("interval").getInt(0);
                                // interval[0] indexes the decoded points, so it must lie within
                                // road.routeHigh or get throws.
                                node.location = road.routeHigh.get(pointIndex);
                                node.length = instruction.getDouble("distance") / 1000.0;
                                int time = instruction.getInt("time");
                                // time is in milliseconds, and dividing by 1000.0 keeps the
                                // fraction, so 90500 becomes 90.5 seconds.
                                node.duration = time / 1000.0;
                                int sign = instruction.getInt("sign");
                                Integer maneuverType = GraphHopperRoadManager.MANEUVERS.get(sign);
                                // A sign not found in MANEUVERS gives maneuver type 0.
                                node.maneuverType = maneuverType != null ? maneuverType : 0;
                                node.instructions = instruction.getString("text");
                                road.nodes.add(node);
                            }
                            road.length = path.getDouble("distance") / 1000.0;
                            int time = path.getInt("time");
                            road.duration = time / 1000.0;
                            JSONArray bbox = path.getJSONArray("bbox");
                            // The bbox array is read as west, south, east, north at indices 0 to
                            // 3.
                            double north = bbox.getDouble(3);
                            double east = bbox.getDouble(2);
                            double south = bbox.getDouble(1);
                            double west = bbox.getDouble(0);
                            road.boundingBox = new BoundingBox(north, east, south, west);
                            road.status = 0;
                            // Legs come from buildLegs with the waypoints, whereas the OSRM branch
                            // reads legs from the response.
                            road.buildLegs(waypoints);
                            Log.d("BONUSPACK", "GraphHopper.getRoads - finished");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    roads = new RoadRoute[]{new RoadRoute(waypoints)};
                }
            }
            activity.fetchedRoads = roads;
        } else {
            // Straight lines between the waypoints at 15 km/h
            ArrayList<GeoPoint> waypoints = this.waypoints;
            // The road is built from the waypoints and then given status 0, and its nodes are
            // added below.
            RoadRoute road = new RoadRoute(waypoints);
            road.status = 0;
            // The seed node has no location, so the first waypoint gets a node with length and
            // duration 0.
            RoadNode node = new RoadNode();
            for (GeoPoint point : this.waypoints) {
                GeoPoint previous = node.location;
                node = new RoadNode();
                if (previous != null) {
                    // distanceTo's result divided by 1000 is the segment length in km.
                    double length = previous.distanceTo(point) / 1000;
                    node.length = length;
                    road.length += length;
                    // At 15 km/h a 3 km segment takes 3 * 3600 / 15 = 720 seconds, which is added
                    // to the road's total.
                    double duration = node.duration = length * 60 * 60 / 15;
                    road.duration += duration;
                }
                road.nodes.add(node);
                // The location is set after the node is added, and this node becomes previous for
                // the next waypoint.
                node.location = point;
            }
            this.activity.fetchedRoads = new RoadRoute[]{road};
        }
        MainActivity activity = this.activity;
        // Every fetch selects the first route again.
        activity.selectedRoad = 0;
        // Posting after fetchedRoads is assigned lets DeferredAction kind 0 draw the new roads on
        // the UI thread.
        activity.runOnUiThread(new DeferredAction(0, activity));
        // Preferences are saved after every fetch, whichever branch ran.
        this.activity.savePreferences();
        return Unit.INSTANCE;
    }
}
