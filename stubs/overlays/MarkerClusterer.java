// Stand-in for osmbonuspack's marker clusterer: the POI layer; items holds its markers.
package overlays;

import java.util.ArrayList;

public class MarkerClusterer {
    public ArrayList<MapMarker> items = new ArrayList<>();
}
