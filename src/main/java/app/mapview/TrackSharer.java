/*
 * Uploads the current route and saved points as plain text and shares a link to the result, run as
 * a no-argument Kotlin function. invoke first writes the selected road under a track header,
 * thinned to about a thousand points when it has 2000 or more. It then appends a points header and
 * one line per saved point with its title. Text under 100000 characters is sent as the form field
 * track in a blocking POST, and a reply of 6 to 19 characters is shared through activity.shareText
 * inside a link. Failures are only printed.
 */
package app.mapview;

import com.arlean.maps.MainActivity;
import com.arlean.maps.R;

import java.net.URL;
import java.util.ArrayList;

import geo.GeoPoint;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealCall;
import okio.BufferedSource;
import routing.RoadRoute;
import web.HttpUtil;

public final class TrackSharer extends Lambda implements Function0 {

    public final MainActivity activity;

    public TrackSharer(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {

        MainActivity activity = this.activity;
        String trackData = "";

        // No roads, or an empty array, skips the track section, leaving only saved points to send.
        if (activity.roads != null && !(activity.roads.length == 0)) {

            RoadRoute[] roadArray = activity.roads;
            Intrinsics.checkNotNull(roadArray);

            // The track is written only when the road at selectedRoad has status 0.
            if (roadArray[activity.selectedRoad].status == 0) {
                ArrayList simpleRoute = new ArrayList();
                RoadRoute[] roadsArray2 = this.activity.roads;
                Intrinsics.checkNotNull(roadsArray2);

                RoadRoute selectedRoad = roadsArray2[this.activity.selectedRoad];
                int pointCount = selectedRoad.routeHigh.size();
                // Integer division sets the thinning step. Example: 5000 points give step 5,
                // keeping indices 0, 5 and so on up to 4995, plus the final index 4999, 1001
                // points; under 2000 points the step is below 2 and the route is sent whole.
                int stepSize = pointCount / 1000;

                if (stepSize < 2) {
                    RoadRoute[] routesArray = this.activity.roads;
                    Intrinsics.checkNotNull(routesArray);

                    ArrayList routeHigh = routesArray[this.activity.selectedRoad].routeHigh;
                    Intrinsics.checkNotNullExpressionValue(routeHigh, "mRoads!![selectedRoad].mRouteHigh");
                    // The route's own list is used, not a copy; it is only read afterwards.
                    simpleRoute = routeHigh;
                } else {
                    // every stepSize-th point of the route
                    IntProgression pointRange = RangesKt.step(RangesKt.until(0, pointCount), stepSize);

                    int current = pointRange.getFirst();
                    int last = pointRange.getLast();
                    int direction = pointRange.getStep();

                    int index = 0;

                    // This progression check only guards an empty range; here the range starts at
                    // 0 with at least 2000 points, so the loop always runs.
                    if (direction > 0 && current <= last || direction < 0 && last <= current) {
                        int pointIndex = current;
                        while (true) {
                            RoadRoute[] roadsArray3 = this.activity.roads;
                            Intrinsics.checkNotNull(roadsArray3);

                            GeoPoint point = roadsArray3[this.activity.selectedRoad].routeHigh.get(pointIndex);
                            simpleRoute.add(point);

                            if (pointIndex == last) {
                                break;
                            }
                            pointIndex += direction;
                        }
                        index = pointIndex;
                    }

                    // index holds the last visited index; the true last point is appended only
                    // when the step skipped it. Example: 2000 points, step 2, last visited 1998,
                    // so point 1999 is added.
                    if (index != pointCount - 1) {
                        RoadRoute[] roadsArray4 = this.activity.roads;
                        Intrinsics.checkNotNull(roadsArray4);

                        GeoPoint lastPoint = roadsArray4[this.activity.selectedRoad].routeHigh.get(pointCount - 1);
                        simpleRoute.add(lastPoint);
                    }
                }

                StringBuilder trackBuilder = new StringBuilder();
                trackBuilder.append("track,");
                trackBuilder.append(simpleRoute.size());
                trackBuilder.append('\n');

                // The list's toString gives brackets around comma-separated items; dropping the
                // first and last character and turning each comma-space into a newline leaves one
                // point per line. Example: [p1, p2] becomes p1, a newline, p2; an empty list
                // becomes an empty string.
                String pointsStr = simpleRoute.toString();
                Intrinsics.checkNotNullExpressionValue(pointsStr, "simpleRoute.toString()");

                int startIndex = 1 <= pointsStr.length() ? 1 : pointsStr.length();
                String croppedPoints = pointsStr.substring(startIndex);
                Intrinsics.checkNotNullExpressionValue(croppedPoints, "this as java.lang.String).substring(startIndex)");

                int endLength = croppedPoints.length();
                int endIndex = endLength - 1;
                if (endIndex < 0) {
                    endIndex = 0;
                }
                String formattedPoints = croppedPoints.substring(0, endIndex);
                String transformedPoints = StringsKt.replace(formattedPoints, ", ", "\n", false);

                trackBuilder.append(transformedPoints);
                trackData = trackBuilder.toString();
            }
        }

        // The points section follows the track, separated by a newline only when a track was
        // written; each entry is the point's string, a comma and a title.
        int savedSize = TrackState.savedPoints.size();
        if (savedSize > 0) {
            if (trackData.length() > 0) {
                trackData += "\n";
            }
            StringBuilder pointsBuilder = new StringBuilder();
            pointsBuilder.append(trackData);
            pointsBuilder.append("points,");
            pointsBuilder.append(TrackState.savedPoints.size());
            trackData = pointsBuilder.toString();

            for (GeoPoint point : TrackState.savedPoints) {
                String pointString = point.toString();
                Intrinsics.checkNotNullExpressionValue(pointString, "point.toString()");

                String title = null;

                if (this.activity.titles.containsKey(pointString)) {
                    title = this.activity.titles.get(pointString);
                }

                // Titles are looked up by the point's string; a missing or null title falls back
                // to the localised point label.
                if (title == null) {
                    title = this.activity.getString(R.string.point);
                }

                StringBuilder pointEntryBuilder = new StringBuilder();
                pointEntryBuilder.append(trackData);
                pointEntryBuilder.append("\n");
                pointEntryBuilder.append(point);
                pointEntryBuilder.append(",");
                pointEntryBuilder.append(title);
                trackData = pointEntryBuilder.toString();
            }
        }

        // The limit counts characters; an empty text, with no track and no saved points, is still
        // sent.
        if (trackData.length() < 100000) {
            try {
                OkHttpClient client = new OkHttpClient();

                StringBuilder baseUrlBuilder = new StringBuilder();
                baseUrlBuilder.append("https://tracks.example/maps/sharetrack.php?user=");
                baseUrlBuilder.append(this.activity.userAgent);
                baseUrlBuilder.append("&type=");
                baseUrlBuilder.append(RouteTypes.typeCodes[this.activity.routeSource].intValue());

                URL url = new URL(baseUrlBuilder.toString());

                ArrayList valuesList = new ArrayList();
                ArrayList namesList = new ArrayList();

                // Name and value are percent-encoded here with the listed characters as the encode
                // set, because this FormBody constructor takes already-encoded pairs.
                namesList.add(HttpUrl.Companion.canonicalize$okhttp(
                        "track", 0, "track".length(),
                        " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true,
                        false, null));

                valuesList.add(HttpUrl.Companion.canonicalize$okhttp(
                        trackData, 0, trackData.length(),
                        " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true,
                        false, null));

                FormBody formBody = new FormBody(namesList, valuesList);
                Request.Builder requestBuilder = new Request.Builder();

                String urlString = url.toString();
                Intrinsics.checkNotNullExpressionValue(urlString, "url.toString()");

                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.parse$okhttp(null, HttpUtil.serviceUrl(urlString));
                requestBuilder.url(urlBuilder.build());
                requestBuilder.method("POST", formBody);

                Request request = requestBuilder.build();
                // execute runs the request on the calling thread and blocks until the reply
                // arrives.
                ResponseBody response = new RealCall(client, request, false).execute().body();
                String responseTrackId = null;

                if (response != null) {
                    BufferedSource bodySource = response.source();
                    try {
                        // The body is decoded with the charset of any byte-order mark, else the
                        // content type's charset, else UTF-8; on failure the source is closed and
                        // the error goes to the outer catch.
                        responseTrackId = bodySource.readString(
                                Util.readBomAsCharset(bodySource, response.contentType() != null
                                        ? response.contentType().charset(Charsets.UTF_8) : Charsets.UTF_8));
                    } catch (Throwable bodyEx) {
                        // close the body, then pass the original failure on
                        try {
                            throw bodyEx;
                        } finally {
                            CloseableKt.closeFinally(bodySource, bodyEx);
                        }
                    }
                    CloseableKt.closeFinally(bodySource, null);
                }

                // Only replies of 6 to 19 characters count as a track id; any other length, or no
                // body, is reported as a server error.
                if (responseTrackId != null &&
                        responseTrackId.length() > 5 &&
                        responseTrackId.length() < 20) {

                    String shareTitle = activity.getString(R.string.shared_track);
                    Intrinsics.checkNotNullExpressionValue(shareTitle, "getString(R.string.shared_track)");

                    StringBuilder urlBuilderOut = new StringBuilder();
                    urlBuilderOut.append("https://tracks.example/maps/?track=");
                    urlBuilderOut.append(responseTrackId);
                    String urlOut = urlBuilderOut.toString();

                    activity.shareText(shareTitle, urlOut);

                } else {
                    System.out.println("shareTrack server error");
                }

            } catch (Exception ex) {
                // Any exception from building, sending or reading, including a routeSource outside
                // RouteTypes.typeCodes, ends the share with only a printed message.
                System.out.println("shareTrack error: " + ex.getMessage());
            }
        } else {
            System.out.println("shareTrack string is too long");
        }

        return Unit.INSTANCE;
    }
}
