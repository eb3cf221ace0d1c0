// Stand-in for the map library's URL tile source base.
package tiles;

/**
 * Keeps only baseUrl and imageEnding, dropping the zoom range, tile size, name and subdomains.
 */
public abstract class UrlTileSource {
    public final String baseUrl;
    public final String imageEnding;

    public UrlTileSource(int zoomMin, int zoomMax, int tileSize, String baseUrl, String imageEnding, String name,
                         String[] subDomains) {
        this.baseUrl = baseUrl;
        this.imageEnding = imageEnding;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public abstract String getTileUrl(long mapTileIndex);
}
