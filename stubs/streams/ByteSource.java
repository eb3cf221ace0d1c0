// Stand-in for the I/O library's buffered source, over bytes already read.
package streams;

import java.io.Closeable;
import java.nio.charset.Charset;

public final class ByteSource implements Closeable {
    private final byte[] bytes;

    public ByteSource(byte[] bytes) {
        this.bytes = bytes;
    }

    public String readString(Charset charset) {
        return new String(bytes, charset);
    }

    @Override
    public void close() {
    }
}
