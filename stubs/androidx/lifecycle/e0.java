// Stand-in for the map tile index helpers (index = zoom<<58 | x<<29 | y).
package androidx.lifecycle;

public final class e0 {
    public static final long p = 1L << 29;

    /** The x part, bits 29..57. */
    public static int i(long index) {
        return (int) ((index >> 29) % p);
    }
}
