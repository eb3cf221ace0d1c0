// Stand-in for osmbonuspack's RoadLeg: its length in km and duration in s.
package routing;

public class RoadLeg {
    public double length;
    public double duration;
}
