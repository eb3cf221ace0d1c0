/*
 * Builds map tile URLs that carry an API key: getTileUrl joins the base URL, three slash-separated
 * numbers unpacked from the long tile index, the image ending and an apikey query parameter, while
 * the constructor fixes the superclass settings with a .png ending.
 */
package app.mapview;

import tiles.MapTileIndex;
import tiles.UrlTileSource;

public final class ApiKeyTileSource extends UrlTileSource {

    public final String apiKey;

    public ApiKeyTileSource(String baseUrl, String apiKey, String[] subDomains) {
        super(0, 17, 256, baseUrl, ".png", null, subDomains);
        this.apiKey = apiKey;
    }

    @Override
    public final String getTileUrl(long mapTileIndex) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getBaseUrl());
        builder.append((int) (mapTileIndex >> 58));
        builder.append("/");
        builder.append(MapTileIndex.getX(mapTileIndex));
        builder.append("/");
        builder.append((int) (mapTileIndex % MapTileIndex.MODULO));
        builder.append(this.imageEnding);
        builder.append("?apikey=");
        builder.append(this.apiKey);
        return builder.toString();
    }
}
