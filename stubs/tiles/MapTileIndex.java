// Stand-in for the map tile index helpers (index = zoom<<58 | x<<29 | y).
package tiles;

public final class MapTileIndex {
    public static final long MODULO = 1L << 29;

    /** The x part, bits 29..57. */
    public static int getX(long index) {
        return (int) ((index >> 29) % MODULO);
    }
}
