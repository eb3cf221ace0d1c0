/*
 * Imports a route file given by a content URI and shows it on the map, run as a no-argument Kotlin
 * function. invoke reads the whole stream as UTF-8 and splits it into lines. After the first line,
 * it switches between a points section, whose rows go to activity.addUserPoint, and a track
 * section, whose rows become GeoPoints. Two or more track points start a road fetch on a new
 * thread, get departure and destination markers and centre the map; otherwise the first saved
 * point is centred. Errors are only printed.
 */
package app.mapview;

import android.net.Uri;

import com.arlean.maps.MainActivity;
import com.arlean.maps.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapController;

import geo.GeoPoint;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import mapapi.IMapController;
import overlays.MapMarker;

public final class CsvRouteLoader extends Lambda implements Function0 {

    public final MainActivity activity;
    public final Uri uri;

    public CsvRouteLoader(MainActivity activity, Uri uri) {
        super(0);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {

        // Declared outside the try so the finally can close it; a null stream skips all parsing.
        InputStream input = null;
        try {
            input = this.activity
                    .getContentResolver().openInputStream(this.uri);

            if (input != null) {
                Reader inputReader = new InputStreamReader(input, Charsets.UTF_8);

                Reader csvReader;
                if (inputReader instanceof BufferedReader) {
                    csvReader = (BufferedReader) inputReader;
                } else {
                    csvReader = new BufferedReader(inputReader, ConstantsKt.DEFAULT_BUFFER_SIZE);
                }

                String buffer = "";
                try {
                    StringWriter writer = new StringWriter();

                    char[] chunk = new char[ConstantsKt.DEFAULT_BUFFER_SIZE];
                    while (true) {
                        int readSize = csvReader.read(chunk);
                        if (readSize < 0) break;
                        writer.write(chunk, 0, readSize);
                    }

                    buffer = writer.toString();
                    Intrinsics.checkNotNullExpressionValue(buffer, "buffer.toString()");
                } catch (Throwable ex) {
                    // close the reader, then pass the original failure on
                    try {
                        // A read failure closes the reader first, with any close error added to it
                        // as suppressed, then goes on to the catches below.
                        throw ex;
                    } finally {
                        CloseableKt.closeFinally(csvReader, ex);
                    }
                }
                CloseableKt.closeFinally(csvReader, null);

                // Splitting on newline alone keeps a trailing carriage return and leaves an empty
                // last line after a final newline; the trim and field-count checks below make both
                // harmless.
                List<String> lines = StringsKt.split(buffer, new String[]{"\n"}, false, 0);
                if (lines.size() > 3) {
                    int section = 0;
                    TrackState.savedPoints.clear();

                    ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                    int lineCount = lines.size();

                    int lineIndex = 1;
                    while (lineIndex < lineCount) {
                        List<String> lineParts = StringsKt.split(
                                StringsKt.trim(lines.get(lineIndex)).toString(),
                                new char[]{','}, false, 0);

                        // Headers are matched on the first field only, so any count after track or
                        // points is ignored.
                        if (Intrinsics.areEqual(lineParts.get(0), "points")) {
                            section = 1;
                        } else if (Intrinsics.areEqual(lineParts.get(0), "track")) {
                            section = 2;
                        } else if (section == 1) {
                            // Point rows need three numbers; a fourth field is the title, cut at
                            // its first comma since later fields are ignored. A number that fails
                            // to parse throws NumberFormatException, which ends the whole load in
                            // the generic catch, keeping rows already handled.
                            if (lineParts.size() > 2) {
                                GeoPoint point = new GeoPoint(
                                        Double.parseDouble(lineParts.get(0)),
                                        Double.parseDouble(lineParts.get(1)),
                                        Double.parseDouble(lineParts.get(2)));

                                String title = lineParts.size() > 3 ? lineParts.get(3) : null;
                                this.activity.addUserPoint(point, title);
                            }
                        } else if (section == 2) {
                            // Track rows need two numbers; a third, when present, sets altitude.
                            if (lineParts.size() > 1) {
                                GeoPoint point = new GeoPoint(
                                        Double.parseDouble(lineParts.get(0)),
                                        Double.parseDouble(lineParts.get(1)));

                                if (lineParts.size() > 2) {
                                    point.altitude = Double.parseDouble(lineParts.get(2));
                                }
                                geoPoints.add(point);
                            }
                        }

                        lineIndex++;
                    }

                    // A lone track point is dropped, since a route needs a start and an end.
                    if (geoPoints.size() > 1) {
                        MainActivity activity = this.activity;
                        activity.routeSource = 6;
                        activity.updateRouteButton();

                        RoadFetchTask road = new RoadFetchTask(activity, geoPoints);
                        // Kotlin's thread helper starts a non-daemon thread at once, with default
                        // class loader, name and priority, and runs the road fetch there while
                        // this method goes on placing markers.
                        ThreadsKt.thread(true, false, null, null, -1, road);

                        GeoPoint startPoint = geoPoints.get(0);
                        TrackState.startPoint = startPoint;

                        MapMarker marker = activity.departureMarker;
                        String name = activity.getString(R.string.departure);
                        Intrinsics.checkNotNullExpressionValue(name, "getString(R.string.departure)");

                        // The existing marker is handed in and the returned one stored back in the
                        // activity field.
                        MapMarker marker2 = activity.addMarker(
                                marker, startPoint, -2, name,
                                R.drawable.marker_green, null);

                        activity.departureMarker = marker2;
                        GeoPoint endPoint = geoPoints.get(geoPoints.size() - 1);
                        TrackState.endPoint = endPoint;

                        MapMarker markerDestination = activity.destinationMarker;
                        String destName = activity.getString(R.string.destination);
                        Intrinsics.checkNotNullExpressionValue(destName, "getString(R.string.destination)");

                        MapMarker marker3 = activity.addMarker(
                                markerDestination, endPoint, -1, destName,
                                R.drawable.marker_red, null);

                        activity.destinationMarker = marker3;

                        TrackState.recentPoints.clear();
                        IMapController controller = this.activity.mapController;

                        // mapController is a Kotlin lateinit property: if unset this throws
                        // UninitializedPropertyAccessException, caught below as a reading error
                        // after the markers were placed; the throw null is never reached.
                        if (controller == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapController");
                            throw null;
                        }

                        GeoPoint centerPoint = geoPoints.get(0);
                        ((MapController) controller).setCenter(centerPoint);

                    } else if (TrackState.savedPoints.size() > 0) {
                        IMapController controller = this.activity.mapController;
                        if (controller == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapController");
                            throw null;
                        }

                        GeoPoint centerPoint = TrackState.savedPoints.get(0);
                        ((MapController) controller).setCenter(centerPoint);
                    }

                    this.activity.refreshMarkers();
                }
            }
        } catch (FileNotFoundException notFoundEx) {
            // Both catches only print, and Unit is returned either way, so callers cannot tell a
            // failed import from a good one.
            System.out.println("csv is not found");
        } catch (Exception ex) {
            System.out.println("csv reading error");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException closeEx) {
                    // A close failure escapes invoke unwrapped, though invoke declares no checked
                    // exception.
                    throw rethrowUnchecked(closeEx);
                }
            }
        }
        return Unit.INSTANCE;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
