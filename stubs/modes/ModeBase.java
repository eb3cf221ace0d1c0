// Stand-in for osmbonuspack's RoadManager: the extra options appended to a route request.
package modes;

public class ModeBase {
    public String options = "";
}
