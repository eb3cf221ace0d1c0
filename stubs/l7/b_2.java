// Stand-in for osmbonuspack's marker clusterer: the POI layer, field d holds its markers.
package l7;

import java.util.ArrayList;

import overlays.MapMarker;

public class b_2 {
    public ArrayList<MapMarker> d = new ArrayList<>();
}
