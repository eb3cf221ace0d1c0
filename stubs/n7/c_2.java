// Stand-in for osmbonuspack's RoadLeg: k length in km, l duration in s.
package n7;

public class c_2 {
    public double k;
    public double l;
}
