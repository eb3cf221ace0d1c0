// Stand-in for osmbonuspack's RoadManager: the extra options appended to a route request.
package routing;

public class RoadManager {
    public String options = "";
}
