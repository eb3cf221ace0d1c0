// Stand-in for the HTTP library's URL type, its builder and its form percent-encoder.
package http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class WebUrl {
    public static final Encoder ENCODER = new Encoder();

    public final String url;

    public WebUrl(String url) {
        this.url = url;
    }

    public static final class Encoder {

        // Mask bits 1, 2 default pos, limit; the other flags are only supported as false.
        public static String canonicalize(Encoder encoder, String input, int pos, int limit, String encodeSet,
                boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean unicodeAllowed,
                Charset charset, int defaultsMask) {
            String text = input.substring((defaultsMask & 1) != 0 ? 0 : pos, (defaultsMask & 2) != 0 ? input.length() : limit);
            StringBuilder out = new StringBuilder();
            for (byte b : text.getBytes(charset == null ? StandardCharsets.UTF_8 : charset)) {
                int c = b & 0xff;
                if (c < 0x20 || c >= 0x7f || c == '%' || encodeSet.indexOf(c) >= 0 || plusIsSpace && c == '+') {
                    out.append(String.format("%%%02X", c));
                } else {
                    out.append((char) c);
                }
            }
            return out.toString();
        }
    }

    public static final class Builder {
        private String url;

        public Builder parse(WebUrl base, String input) {
            url = input;
            return this;
        }

        public WebUrl build() {
            return new WebUrl(url);
        }
    }
}
