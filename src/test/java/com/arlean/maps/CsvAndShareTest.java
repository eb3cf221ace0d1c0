/*
 * Tests CSV import and track sharing. Import runs either through the real picker flow or by
 * calling CsvRouteLoader.invoke directly. Sharing is checked by taking the link from the chooser
 * intent, fetching it with HttpUtil, and comparing the response with the expected track text.
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mapview.CsvRouteLoader;
import app.mapview.TrackSharer;
import app.mapview.TrackState;
import geo.GeoPoint;
import routing.RoadRoute;
import web.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class CsvAndShareTest extends MapsTest {
    /**
     * Sections follow their header line: points rows are lat,lon,alt,title, and track rows are
     * lat,lon with an optional altitude.
     */
    static final String CSV = "exported\npoints\n48.853,2.3499,35.0,Notre-Dame\ntrack\n48.853,2.3499\n48.857,2.344,30\n48.8606,2.3376\n";

    /**
     * Writes the text to a temporary file and returns a file URI, which the loader reads like a
     * picked document.
     */
    Uri file(String text) throws Exception {
        File file = File.createTempFile("route", ".csv");
        Files.writeString(file.toPath(), text);
        return Uri.fromFile(file);
    }

    @Test
    public void importsPointsAndTrackFromAPickedFile() throws Exception {
        activity.findViewById(R.id.load_csv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // receiveResult feeds the result back through onActivityResult, which starts the loader
        // thread.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file(CSV)));
        await(() -> activity.roads != null);
        GeoPoint point = TrackState.savedPoints.get(0);
        // The altitude 35.0 is kept, so the point's toString, and with it the title key, includes
        // it.
        assertEquals("48.853,2.3499,35.0", point.toString());
        assertEquals("Notre-Dame", activity.titles.get(point.toString()));
        // Importing a track switches to source 6, the straight-line entry.
        assertEquals(6, activity.routeSource);
        // Three track rows give three route points, and the middle row's 30 becomes that point's
        // altitude.
        assertEquals(3, activity.roads[0].routeHigh.size());
        assertEquals(30.0, activity.roads[0].routeHigh.get(1).altitude, 0);
        // The departure and destination come from the first and last track rows, and the map
        // centers on the first.
        assertEquals(2.3376, activity.destinationMarker.position.longitude, 0);
        assertEquals(48.853, activity.departureMarker.position.latitude, 0);
        assertEquals(48.853, activity.map.center.latitude, 0);
    }

    @Test
    public void csvRules() throws Exception {
        activity.addUserPoint(new GeoPoint(1, 2), "kept");
        // A file with points replaces the saved points instead of adding to them: the earlier
        // "kept" point is gone and one point remains.
        new CsvRouteLoader(activity, file("a\npoints\n48.1,2.1,0,x")).invoke();
        assertEquals(1, TrackState.savedPoints.size());

        // Only rows after the points header count; the row with oops and every row after it are
        // left out, so "in" is the only point saved.
        new CsvRouteLoader(activity, file("a\n48.1,2.1,0,before\npoints\n48.2,2.2,0,in\n48.3,oops,0,bad\n48.4,2.4,0,after\ntrack\n48.1,2.1\n48.2,2.2")).invoke();
        assertEquals(1, TrackState.savedPoints.size());
        assertEquals("in", activity.titles.get(TrackState.savedPoints.get(0).toString()));
        // No departure marker appears, so the track section in this file sets no route ends.
        assertNull(activity.departureMarker);

        // A points row without a title still counts, so both rows are saved.
        new CsvRouteLoader(activity, file("a\npoints\n48.5,2.5,0\n48.6,2.6,0,titled")).invoke();
        assertEquals(2, TrackState.savedPoints.size());
    }

    /**
     * Waits for the chooser, takes the shared text from its EXTRA_INTENT, checks the link prefix,
     * and returns what the link serves.
     */
    String sharedTrack() throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://tracks.example/maps/?track="));
        return HttpUtil.requestString(link, null);
    }

    @Test
    public void sharesTheRouteAndPoints() throws Exception {
        // Source 6 joins the two ends with a straight line, so the shared track holds exactly
        // those two points.
        TrackState.startPoint = new GeoPoint(48.853, 2.3499);
        TrackState.endPoint = new GeoPoint(48.8606, 2.3376);
        activity.routeSource = 6;
        activity.requestRoute(true);
        await(() -> activity.roads != null);
        activity.addUserPoint(new GeoPoint(48.857, 2.344), "Pont");
        activity.findViewById(R.id.share).performClick();
        // The expected text is a "track,N" header with N lat,lon,alt lines, then "points,M" with
        // lat,lon,alt,title lines; the added point appears as 48.857,2.344,0.0,Pont.
        assertEquals("track,2\n48.853,2.3499,0.0\n48.8606,2.3376,0.0\npoints,1\n48.857,2.344,0.0,Pont", sharedTrack());
    }

    @Test
    public void longRouteIsThinnedAndTooLongIsRefused() throws Exception {
        RoadRoute road = new RoadRoute();
        for (int i = 0; i < 4500; i++) {
            road.routeHigh.add(new GeoPoint(48 + i / 1e4, 2));
        }
        activity.roads = new RoadRoute[]{road};
        new TrackSharer(activity).invoke();
        String[] lines = sharedTrack().split("\n");
        // 4500 points become 1126 lines, which fits keeping points 0, 4, ..., 4496 (1125 of them)
        // and then appending the final point 4499.
        assertEquals("track,1126", lines[0]);
        assertEquals(road.routeHigh.get(4496).toString(), lines[1125]);
        assertEquals(road.routeHigh.get(4499).toString(), lines[1126]);

        activity.roads = null;
        for (int i = 0; i < 3000; i++) {
            // 3000 points with nine-decimal coordinates make the share too long, so no chooser may
            // start.
            TrackState.savedPoints.add(new GeoPoint(48.123456789, 2.123456789));
        }
        new TrackSharer(activity).invoke();
        // Idling the main looper runs any posted chooser start before the check that none was
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
