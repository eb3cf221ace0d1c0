// Stand-in for osmbonuspack's GeoNamesPOIProvider: Wikipedia articles in a bounding box.
package places;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import geo.BoundingBox;
import geo.GeoPoint;
import web.HttpUtil;

public class GeoNamesPOIProvider {
    public final int service;
    public final String username;

    public GeoNamesPOIProvider(int service, String username) {
        this.service = service;
        this.username = username;
    }

    public String getUrlInside(String lang, BoundingBox bb) {
        // maxRows is fixed at 30 here; osmbonuspack's provider takes the maximum number of results
        // as an argument.
        return "http://api.geonames.org/wikipediaBoundingBoxJSON?north=" + bb.latNorth + "&south=" + bb.latSouth
                + "&east=" + bb.lonEast + "&west=" + bb.lonWest + "&lang=" + lang + "&maxRows=30&username=" + username;
    }

    /** The articles at the URL as POIs, or null when the request or its parsing fails. */
    public ArrayList<POI> getThem(String url) {
        String response = HttpUtil.requestString(url, null);
        if (response == null) {
            return null;
        }
        try {
            ArrayList<POI> pois = new ArrayList<>();
            for (JsonElement item : JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("geonames")) {
                JsonObject article = item.getAsJsonObject();
                POI poi = new POI(service);
                poi.location = new GeoPoint(article.get("lat").getAsDouble(), article.get("lng").getAsDouble());
                poi.category = "wikipedia";
                poi.type = article.get("title").getAsString();
                poi.description = article.has("summary") ? article.get("summary").getAsString() : null;
                poi.thumbnailPath = article.has("thumbnailImg") ? article.get("thumbnailImg").getAsString() : null;
                poi.url = article.has("wikipediaUrl") ? "https://" + article.get("wikipediaUrl").getAsString() : null;
                pois.add(poi);
            }
            return pois;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
