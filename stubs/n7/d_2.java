// Stand-in for osmbonuspack's RoadNode: k maneuver, l instruction, m length in km, n duration in s, o location.
package n7;

import geo.GeoPoint;

public class d_2 {
    public int k;
    public String l;
    public double m;
    public double n;
    public GeoPoint o;
}
