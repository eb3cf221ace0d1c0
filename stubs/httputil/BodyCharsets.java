// Stand-in for the HTTP library's body charset lookup.
package httputil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import streams.ByteSource;

public final class BodyCharsets {

    // the charset= parameter of contentType, else UTF-8
    public static Charset detectCharset(ByteSource source, String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return Charset.forName(part.substring(8).replace("\"", ""));
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
