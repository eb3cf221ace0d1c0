// Stand-in for osmbonuspack's RoadNode: maneuver, instructions, length in km, duration in s, location.
package routing;

import geo.GeoPoint;

public class RoadNode {
    public int maneuverType;
    public String instructions;
    public double length;
    public double duration;
    public GeoPoint location;
}
