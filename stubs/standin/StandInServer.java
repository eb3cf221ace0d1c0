// Stand-in for the public web services (Nominatim, Overpass, OSRM, GraphHopper, GeoNames, the track-share server) that these machines cannot reach.
package standin;

import static java.lang.Math.*;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** Answers computed from the request and places.csv; dispatches by path only. */
public final class StandInServer {

    // Columns of places.csv.
    private static final int NAME = 0, LAT = 1, LON = 2, CLASS = 3, TYPE = 4, ROAD = 5, POSTCODE = 6,
            CITY = 7, COUNTRY = 8, COUNTRY_CODE = 9, WEBSITE = 10, WIKI = 11, LANG = 12, SUMMARY = 13, THUMB = 14;
    /**
     * Every encoded point gets this same 35 m altitude, where GraphHopper returns the height of
     * the terrain; a routed point farther than REACH metres from every place gives no route.
     */
    private static final double EARTH_RADIUS = 6371000, REACH = 5000, ELEVATION = 35;
    private static final Pattern OVERPASS = Pattern.compile("node\\[([^\\]]+)\\]\\(([^)]+)\\)");

    private final List<String[]> places = new ArrayList<>();
    private final Map<String, String> tracks = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("places.csv"), UTF_8))) {
            in.lines().skip(1).filter(line -> !line.isBlank()).forEach(line -> places.add(line.split(",", -1)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> q = params(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int status = 200;
        Object body;
        try {
            if (path.equals("/reverse.php")) {
                // Reverse lookup returns the nearest row of places.csv however far off it is, not
                // an address found in full map data as Nominatim does.
                body = nominatim(nearest(new double[]{num(q, "lat"), num(q, "lon")}), q);
            } else if (path.equals("/search.php")) {
                String text = one(q, "q", "").toLowerCase(Locale.ROOT);
                // Free-text search is a case-insensitive substring test on name, road and city in
                // file order, with none of Nominatim's parsing or ranking of the query.
                body = search(q, p -> Stream.of(p[NAME], p[ROAD], p[CITY])
                        .anyMatch(s -> s.toLowerCase(Locale.ROOT).contains(text)))
                        .stream().map(p -> nominatim(p, q)).toList();
            } else if (path.equals("/search")) {
                String word = one(q, "q", "").replace("[", "").replace("]", "");
                body = search(q, p -> p[TYPE].equalsIgnoreCase(word) || p[CLASS].equalsIgnoreCase(word))
                        .stream().map(p -> obj("osm_id", id(p), "lat", p[LAT], "lon", p[LON], "class", p[CLASS],
                                "type", p[TYPE], "display_name", displayName(p),
                                "icon", base + "/images/" + p[TYPE] + ".png")).toList();
            } else if (path.equals("/api/interpreter")) {
                // Only the first node[...](s,w,n,e) clause is read and at most 200 matches are
                // returned; the rest of the Overpass query is ignored, and a query without such a
                // clause fails in m.group and gets the 400 answer.
                body = overpass(one(q, "data", ""));
            } else if (path.startsWith("/routed-")) {
                // path: /routed-car/route/v1/driving/lon,lat;lon,lat...
                List<double[]> points = Stream.of(path.split("/")[5].split(";"))
                        .map(c -> new double[]{nums(c)[1], nums(c)[0]}).toList();
                body = route(points, path, true, false);
            } else if (path.equals("/api/1/route")) {
                List<double[]> points = q.get("point").stream().map(StandInServer::nums).toList();
                body = route(points, one(q, "vehicle", "car"), false, one(q, "elevation", "").equals("true"));
                status = ((Map<?, ?>) body).containsKey("paths") ? 200 : 400;
            } else if (path.equals("/wikipediaBoundingBoxJSON")) {
                body = geonames(q, base);
            } else if (path.equals("/maps/sharetrack.php")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                String id = String.format("%08x", ThreadLocalRandom.current().nextInt());
                tracks.put(id, one(params(form), "track", ""));
                body = id;
            } else if (path.equals("/maps/") && tracks.containsKey(one(q, "track", ""))) {
                body = tracks.get(one(q, "track", ""));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                // Every image path, whether icon or thumbnail, gets a plain one-colour square
                // instead of a real picture.
                body = png(path.substring(8, path.length() - 4));
            } else {
                status = 404;
                body = "Not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = obj("code", "InvalidQuery", "message", String.valueOf(e));
        }
        byte[] bytes = body instanceof byte[] b ? b : (body instanceof String s ? s : gson.toJson(body)).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png"
                : body instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // Places matching, honouring viewbox (lon1,lat1,lon2,lat2), bounded and limit.
    private List<String[]> search(Map<String, List<String>> q, Predicate<String[]> match) {
        Stream<String[]> found = places.stream().filter(match);
        if (q.containsKey("viewbox")) {
            double[] v = nums(one(q, "viewbox", ""));
            Predicate<String[]> inside = p -> inBox(p, min(v[1], v[3]), min(v[0], v[2]), max(v[1], v[3]), max(v[0], v[2]));
            found = one(q, "bounded", "0").equals("1") ? found.filter(inside)
                    : found.sorted(Comparator.comparing(p -> !inside.test(p)));
        }
        return found.limit(Integer.parseInt(one(q, "limit", "10"))).toList();
    }

    private Map<String, Object> nominatim(String[] p, Map<String, List<String>> q) {
        double lat = lat(p), lon = lon(p), d = 0.0005;
        return obj("osm_id", id(p), "osm_type", "node", "lat", p[LAT], "lon", p[LON],
                "class", p[CLASS], "type", p[TYPE], "display_name", displayName(p),
                "boundingbox", Stream.of(lat - d, lat + d, lon - d, lon + d).map(x -> String.format(Locale.ROOT, "%.7f", x)).toList(),
                "address", obj("road", p[ROAD], "postcode", p[POSTCODE], "city", p[CITY], "country", p[COUNTRY],
                        "country_code", p[COUNTRY_CODE]),
                "geokml", q.containsKey("polygon_kml") ? "<Point><coordinates>" + p[LON] + "," + p[LAT] + "</coordinates></Point>" : null);
    }

    private Map<String, Object> overpass(String data) {
        Matcher m = OVERPASS.matcher(data);
        m.find();
        String[] tag = m.group(1).replaceAll("[\"']", "").split("=", 2);
        double[] b = nums(m.group(2));
        return obj("elements", places.stream()
                .filter(p -> p[CLASS].equals(tag[0].trim()) && (tag.length == 1 || p[TYPE].equals(tag[1].trim()))
                        && inBox(p, b[0], b[1], b[2], b[3]))
                .limit(200)
                .map(p -> obj("type", "node", "id", id(p), "lat", lat(p), "lon", lon(p), "tags",
                        obj("name", p[NAME], "website", p[WEBSITE].isEmpty() ? null : p[WEBSITE], p[CLASS], p[TYPE])))
                .toList());
    }

    // One straight leg per pair of points (lat,lon), in OSRM's form or else GraphHopper's.
    private Map<String, Object> route(List<double[]> points, String profile, boolean osrm, boolean elevation) {
        // Speeds are fixed at 5, 15 or 30 km/h by profile and the geometry is only the given
        // points, whereas OSRM and GraphHopper follow the road network and its speeds.
        double[] box = {180, 90, -180, -90};
        for (double[] p : points) {
            if (distance(p, nearest(p)) > REACH) {
                return osrm ? obj("code", "NoRoute", "message", "Impossible route between points")
                        : obj("message", "Cannot find a route between the points");
            }
            box = new double[]{min(box[0], p[1]), min(box[1], p[0]), max(box[2], p[1]), max(box[3], p[0])};
        }
        double speed = (profile.contains("foot") ? 5 : profile.contains("bike") ? 15 : 30) / 3.6, total = 0;
        List<Object> legs = new ArrayList<>();
        int last = points.size() - 1;
        for (int i = 0; i < last; i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            double d = distance(a, b);
            total += d;
            int sign = i == 0 ? 0 : turn(points.get(i - 1), a, b);
            String road = nearest(a)[ROAD];
            if (osrm) {
                Object first = i == 0 ? step(a, d, speed, road, "depart", null)
                        : step(a, d, speed, road, "turn", sign > 0 ? "right" : sign < 0 ? "left" : "straight");
                legs.add(obj("distance", d, "duration", d / speed,
                        "steps", List.of(first, step(b, 0, speed, nearest(b)[ROAD], "arrive", null))));
            } else {
                String verb = sign > 0 ? "Turn right onto " : sign < 0 ? "Turn left onto " : "Continue onto ";
                legs.add(obj("text", verb + road, "sign", sign, "interval", List.of(i, i + 1),
                        "distance", d, "time", round(d / speed * 1000)));
            }
        }
        if (osrm) {
            return obj("code", "Ok", "routes", List.of(obj("geometry", encode(points, false), "distance", total,
                    "duration", total / speed, "legs", legs)));
        }
        legs.add(obj("text", "Arrive at destination", "sign", 4, "interval", List.of(last, last), "distance", 0, "time", 0));
        return obj("paths", List.of(obj("points", encode(points, elevation), "distance", total,
                "time", round(total / speed * 1000), "bbox", box, "instructions", legs)));
    }

    private Map<String, Object> step(double[] at, double d, double speed, String road, String type, String modifier) {
        return obj("distance", d, "duration", d / speed, "name", road,
                "maneuver", obj("location", List.of(at[1], at[0]), "type", type, "modifier", modifier));
    }

    private Map<String, Object> geonames(Map<String, List<String>> q, String base) {
        String lang = one(q, "lang", "en");
        return obj("geonames", places.stream()
                .filter(p -> !p[WIKI].isEmpty() && p[LANG].equals(lang)
                        && inBox(p, num(q, "south"), num(q, "west"), num(q, "north"), num(q, "east")))
                .limit(Integer.parseInt(one(q, "maxRows", "10")))
                .map(p -> obj("title", p[WIKI], "summary", p[SUMMARY], "lat", lat(p), "lng", lon(p),
                        "wikipediaUrl", lang + ".wikipedia.org/wiki/" + p[WIKI].replace(' ', '_'),
                        "thumbnailImg", p[THUMB].isEmpty() ? null : base + "/images/" + p[THUMB] + ".png",
                        "lang", lang, "feature", "landmark"))
                .toList());
    }

    // A 32x32 PNG of one colour derived from the name.
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // Google's polyline algorithm at 1e5; with elevation a third value, metres * 100.
    private static String encode(List<double[]> points, boolean elevation) {
        StringBuilder text = new StringBuilder();
        long[] previous = new long[3];
        for (double[] p : points) {
            long[] current = {round(p[0] * 1e5), round(p[1] * 1e5), round(ELEVATION * 100)};
            for (int k = 0; k < (elevation ? 3 : 2); k++) {
                long v = current[k] - previous[k];
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    text.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                text.append((char) (v + 63));
                previous[k] = current[k];
            }
        }
        return text.toString();
    }

    // -2 left, 0 straight, 2 right for the bend at b on the way a, b, c.
    private static int turn(double[] a, double[] b, double[] c) {
        double change = (bearing(b, c) - bearing(a, b) + 540) % 360 - 180;
        return change > 30 ? 2 : change < -30 ? -2 : 0;
    }

    private static double bearing(double[] a, double[] b) {
        double f1 = toRadians(a[0]), f2 = toRadians(b[0]), dl = toRadians(b[1] - a[1]);
        return toDegrees(atan2(sin(dl) * cos(f2), cos(f1) * sin(f2) - sin(f1) * cos(f2) * cos(dl)));
    }

    // Great-circle metres between lat,lon pairs.
    private static double distance(double[] a, double[] b) {
        double f1 = toRadians(a[0]), f2 = toRadians(b[0]);
        double h = pow(sin((f2 - f1) / 2), 2) + cos(f1) * cos(f2) * pow(sin(toRadians(b[1] - a[1]) / 2), 2);
        return 2 * EARTH_RADIUS * asin(sqrt(h));
    }

    private static double distance(double[] a, String[] place) {
        return distance(a, new double[]{lat(place), lon(place)});
    }

    private String[] nearest(double[] latLon) {
        return places.stream().min(Comparator.comparingDouble(p -> distance(latLon, p))).get();
    }

    private long id(String[] p) {
        return 100000L + places.indexOf(p);
    }

    private static String displayName(String[] p) {
        return String.join(", ", p[NAME], p[ROAD], p[CITY], p[POSTCODE], p[COUNTRY]);
    }

    private static boolean inBox(String[] p, double s, double w, double n, double e) {
        return lat(p) >= s && lat(p) <= n && lon(p) >= w && lon(p) <= e;
    }

    private static double lat(String[] p) {
        return Double.parseDouble(p[LAT]);
    }

    private static double lon(String[] p) {
        return Double.parseDouble(p[LON]);
    }

    private static double[] nums(String text) {
        return Stream.of(text.split(",")).mapToDouble(s -> Double.parseDouble(s.trim())).toArray();
    }

    private static double num(Map<String, List<String>> q, String key) {
        return Double.parseDouble(one(q, key, ""));
    }

    private static String one(Map<String, List<String>> q, String key, String fallback) {
        List<String> values = q.get(key);
        return values == null ? fallback : values.get(0);
    }

    private static Map<String, List<String>> params(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.computeIfAbsent(URLDecoder.decode(kv[0], UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return q;
    }

    // A JSON object from key, value pairs; null values are left out.
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }
}
