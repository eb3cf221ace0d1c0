// Stand-in for the HTTP library's response body, held in memory.
package http;

import streams.ByteSource;

public final class ResponseContent {
    private final byte[] bytes;
    private final String contentType;

    public ResponseContent(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public ByteSource source() {
        return new ByteSource(bytes);
    }

    public String contentType() {
        return contentType;
    }
}
