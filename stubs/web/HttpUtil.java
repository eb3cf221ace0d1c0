// Stand-in for the map library's HTTP helper: plain GET requests for text and bitmaps.
package web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtil {

    // With the system property maps.services.url set, the path and query go to that base instead.
    public static String serviceUrl(String url) {
        // Reading maps.services.url is this stub's own redirect; the library's helper requests the
        // URL as given.
        String base = System.getProperty("maps.services.url");
        if (base == null) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? base : base + url.substring(slash);
    }

    // the body as UTF-8 text on HTTP 200, else null
    public static String requestString(String url, String userAgent) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl(url)).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String url) {
        try (InputStream in = new URL(serviceUrl(url)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
