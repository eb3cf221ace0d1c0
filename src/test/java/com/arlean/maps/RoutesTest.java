/*
 * Checks route fetching for each route type. chooseRoute goes through the route button and list
 * against the StandInServer and reads roads; fetch sets routeSource, runs RoadFetchTask directly
 * against a canned reply from answer and reads fetchedRoads. The canned replies show source 0
 * parsed as OSRM JSON and source 3 as GraphHopper JSON. Status 0 is a found route, -1 an OSRM
 * NoRoute and 1 any other error code or a failed request.
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.mapview.RoadFetchTask;
import app.mapview.TrackState;
import geo.GeoPoint;
import routing.RoadRoute;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest extends MapsTest {
    static final GeoPoint NOTRE_DAME = new GeoPoint(48.8530, 2.3499);
    static final GeoPoint LOUVRE = new GeoPoint(48.8606, 2.3376);

    /** Sets both ends and picks the route type from the route list, as a user does. */
    RoadRoute[] chooseRoute(int position) throws InterruptedException {
        // Setting TrackState directly skips the search step, so the list click alone starts the
        // fetch.
        TrackState.startPoint = NOTRE_DAME;
        TrackState.endPoint = LOUVRE;
        activity.findViewById(R.id.route_button).performClick();
        shadowOf(activity.list).performItemClick(position);
        await(() -> activity.roads != null);
        // After a fetch the first road is selected and its overlay is on the map.
        assertEquals(0, activity.selectedRoad);
        assertTrue(activity.map.overlays.contains(activity.roads[0]));
        return activity.roads;
    }

    RoadRoute[] fetch(int routeSource) {
        activity.routeSource = routeSource;
        // invoke runs on the test thread and leaves its result in fetchedRoads, so no await is
        // needed.
        new RoadFetchTask(activity, new ArrayList<>(Arrays.asList(NOTRE_DAME, LOUVRE))).invoke();
        return activity.fetchedRoads;
    }

    @Test
    public void osrmRouteIsFetchedAndDrawn() throws Exception {
        RoadRoute road = chooseRoute(1)[0];
        assertEquals(0, road.status);
        // Road length is in km and distanceTo in metres, hence the division; the tolerance 0.01
        // allows 10 m.
        assertEquals(NOTRE_DAME.distanceTo(LOUVRE) / 1000, road.length, 0.01);
        assertEquals(LOUVRE.latitude, road.routeHigh.get(road.routeHigh.size() - 1).latitude, 1e-5);
        assertEquals(1, road.legs.size());
    }

    @Test
    public void graphHopperRouteIsFetchedAndDrawn() throws Exception {
        RoadRoute road = chooseRoute(5)[0];
        assertEquals(0, road.status);
        assertEquals(NOTRE_DAME.distanceTo(LOUVRE) / 1000, road.length, 0.01);
        assertEquals(NOTRE_DAME.longitude, road.routeHigh.get(0).longitude, 1e-5);
        assertEquals(LOUVRE.latitude, road.boundingBox.latNorth, 1e-5);
    }

    @Test
    public void straightLineAt15KmH() throws Exception {
        RoadRoute road = chooseRoute(6)[0];
        // Here about 1.24 km, so at 15 km/h the duration is 1.24 × 3600 / 15 ≈ 297 s.
        double km = NOTRE_DAME.distanceTo(LOUVRE) / 1000;
        assertEquals(km, road.length, 1e-9);
        assertEquals(km * 3600 / 15, road.duration, 1e-6);
        // The first node reuses the start GeoPoint object itself, and the second node carries the
        // whole length.
        assertSame(NOTRE_DAME, road.nodes.get(0).location);
        assertEquals(km, road.nodes.get(1).length, 1e-9);
    }

    @Test
    public void hideEntryHidesTheRoute() throws Exception {
        RoadRoute route = chooseRoute(6)[0];
        activity.findViewById(R.id.route_button).performClick();
        // Entry 7 of the same list clears roads and removes the drawn route from the map.
        shadowOf(activity.list).performItemClick(7);
        assertNull(activity.roads);
        assertFalse(activity.map.overlays.contains(route));
    }

    @Test
    public void routeTypeIsKeptForTheNextStart() throws Exception {
        chooseRoute(4);
        // A second activity built in the same test reads the kept choice, and its button shows 4
        // as "GraphHopper bike".
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, next.routeSource);
        assertEquals("GraphHopper bike", ((Button) next.findViewById(R.id.route_button)).getText().toString());
    }

    @Test
    public void osrmStepsMergeWithinALegAndNoRouteIsMinusOne() throws Exception {
        String step = "{\"distance\":%d,\"duration\":%d,\"name\":\"%s\",\"maneuver\":{\"location\":[2.35,48.85],\"type\":\"%s\"}}";
        String steps = String.format(step, 100, 10, "Quai", "depart") + "," + String.format(step, 200, 20, "Quai", "new name");
        String legs = "{\"distance\":600,\"duration\":60,\"steps\":[" + steps + "," + String.format(step, 300, 30, "Rivoli", "new name")
                + "]},{\"distance\":300,\"duration\":30,\"steps\":[" + String.format(step, 100, 10, "Rivoli", "new name") + ","
                + String.format(step, 200, 20, "Rivoli", "continue") + "]}";
        answer(200, "{\"code\":\"Ok\",\"routes\":[{\"geometry\":\"_p~iF~ps|U\",\"distance\":1200,\"duration\":120,"
                + "\"legs\":[" + legs + "]}]}");
        // Leg 1 merges the two Quai steps into one 300 m node (0.3 km) and keeps Rivoli as a
        // second node. Leg 2's first Rivoli step is not merged across the leg boundary; its
        // continue step adds 200 m and 20 s to it, giving a third node of 30 s. The route's 1200 m
        // reads as 1.2 km.
        RoadRoute road = fetch(0)[0];
        assertEquals(3, road.nodes.size());
        assertEquals(0.3, road.nodes.get(0).length, 1e-9);
        assertEquals(30, road.nodes.get(2).duration, 1e-9);
        assertEquals(1.2, road.length, 1e-9);

        // Each answer starts a new server on a new port, so the old one is stopped first and the
        // property follows the new one.
        canned.stop(0);
        answer(200, "{\"code\":\"NoRoute\"}");
        assertEquals(-1, fetch(0)[0].status);
        canned.stop(0);
        answer(200, "{\"code\":\"InvalidQuery\"}");
        assertEquals(1, fetch(0)[0].status);
    }

    @Test
    public void failedRequestGivesOneRoadFromTheWaypoints() throws Exception {
        // An HTTP 500 makes both OSRM and GraphHopper fall back to one road with status 1 whose
        // shape is just the two waypoints.
        answer(500, "");
        for (int source : new int[]{0, 3}) {
            RoadRoute[] roads = fetch(source);
            assertEquals(1, roads.length);
            assertEquals(1, roads[0].status);
            assertEquals(Arrays.asList(NOTRE_DAME, LOUVRE), roads[0].routeHigh);
        }
    }

    @Test
    public void graphHopperBboxOrderAndMilliseconds() throws Exception {
        answer(200, "{\"paths\":[{\"points\":\"_p~iF~ps|U?_ulLnnqC?\",\"distance\":1500,\"time\":90000,"
                + "\"bbox\":[2.1,48.1,2.9,48.9],\"instructions\":[{\"interval\":[1,1],\"distance\":1500,\"time\":45000,"
                + "\"sign\":-2,\"text\":\"Turn left\"}]}]}");
        // GraphHopper's bbox is [minLon, minLat, maxLon, maxLat], so 2.1, 48.1, 2.9, 48.9 become
        // west, south, east, north. Times come in milliseconds: 90000 gives a 90 s route and 45000
        // a 45 s node. Sign -2 becomes maneuver type 4.
        RoadRoute road = fetch(3)[0];
        assertEquals(48.9, road.boundingBox.latNorth, 0);
        assertEquals(2.9, road.boundingBox.lonEast, 0);
        assertEquals(48.1, road.boundingBox.latSouth, 0);
        assertEquals(2.1, road.boundingBox.lonWest, 0);
        assertEquals(90.0, road.duration, 0);
        assertEquals(45.0, road.nodes.get(0).duration, 0);
        assertEquals(4, road.nodes.get(0).maneuverType);
        assertTrue(lastRequest.contains("elevation=true"));
    }
}
