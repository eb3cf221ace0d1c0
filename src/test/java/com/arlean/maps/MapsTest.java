/*
 * Base for the Robolectric tests. It starts one StandInServer per test class and sets the system
 * property maps.services.url to its address. Before each test it clears the static TrackState
 * points and builds a fresh MainActivity, whose fields subclasses then read and drive directly. A
 * test may call answer to send requests to a one-off HTTP server with a fixed reply instead.
 * idleAll stops that server after the test, and await polls the main looper until work posted from
 * background threads has landed.
 */
package com.arlean.maps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import app.mapview.TrackState;
import standin.StandInServer;

/** Starts the stand-in web services once, points the app at them and launches MainActivity. */
public abstract class MapsTest {
    static StandInServer server;
    static HttpServer canned;
    static String lastRequest;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("maps.services.url", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("maps.services.url");
    }

    @Before
    public void launch() {
        // Set again before every test because answer moves the property to a canned server and
        // idleAll does not move it back, so one test's value would leak into the next.
        System.setProperty("maps.services.url", "http://127.0.0.1:" + server.port());
        // TrackState's points are static, so without this they would outlive the activity and
        // carry one test's route ends and saved points into the next.
        TrackState.startPoint = null;
        TrackState.endPoint = null;
        TrackState.savedPoints.clear();
        TrackState.recentPoints.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        if (canned != null) {
            // stop(0) closes without waiting for open exchanges, and clearing the field keeps the
            // next test's idleAll from stopping it twice.
            canned.stop(0);
            canned = null;
        }
    }

    /** Points the app at a server that gives every request this answer, and keeps the request's URI. */
    public static void answer(int status, String body) throws IOException {
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            // Static and overwritten on each request, so it holds only the latest path and query,
            // still URL-encoded as sent.
            lastRequest = exchange.getRequestURI().toString();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, so bodies with
            // non-ASCII text arrive whole.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        System.setProperty("maps.services.url", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds, as background jobs post their results to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 seconds, before failing. The
        // condition is checked after each idle so results posted during the sleep are seen on the
        // next round.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
