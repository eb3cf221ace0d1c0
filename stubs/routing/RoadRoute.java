// Stand-in for osmbonuspack's Road: a route with its status, length (km), duration (s), nodes, legs and shape.
package routing;

import java.util.ArrayList;

import geo.BoundingBox;
import geo.GeoPoint;

public class RoadRoute {
    /** 0 when the route is good; 1 (technical issue) for the road made from the waypoints alone. */
    public int status;
    public double length;
    public double duration;
    public ArrayList<RoadNode> nodes = new ArrayList<>();
    public ArrayList<RoadLeg> legs = new ArrayList<>();
    public ArrayList<GeoPoint> routeHigh = new ArrayList<>();
    public BoundingBox boundingBox;

    public RoadRoute() {
    }

    /** A straight road through the waypoints, used when no route could be had. */
    public RoadRoute(ArrayList<GeoPoint> waypoints) {
        status = 1;
        routeHigh = new ArrayList<>(waypoints);
        boundingBox = BoundingBox.fromGeoPoints(routeHigh);
        buildLegs(waypoints);
    }

    /** One leg between each two waypoints, sharing length and duration by straight distance. */
    public void buildLegs(ArrayList<GeoPoint> waypoints) {
        // Each leg here gets a share of length and duration by straight distance; osmbonuspack's
        // Road builds its legs from the route's nodes between the waypoints.
        legs.clear();
        double straight = 0;
        for (int i = 1; i < waypoints.size(); i++) {
            straight += waypoints.get(i - 1).distanceTo(waypoints.get(i));
        }
        for (int i = 1; i < waypoints.size(); i++) {
            RoadLeg leg = new RoadLeg();
            double share = straight == 0 ? 0 : waypoints.get(i - 1).distanceTo(waypoints.get(i)) / straight;
            leg.length = length * share;
            leg.duration = duration * share;
            legs.add(leg);
        }
    }
}
