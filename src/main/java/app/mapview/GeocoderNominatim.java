/*
 * Looks up addresses from OpenStreetMap's Nominatim service through HttpUtil.requestString,
 * sending the user agent and the locale's language. reverseGeocode asks for the place at a
 * coordinate and geocodeQuery searches free text for at most one result. Both parse the reply with
 * Gson and turn each entry into an Android Address through parseAddress, skipping entries that
 * lack coordinates or address details. A missing reply or invalid JSON becomes an IOException.
 */
package app.mapview;

import android.location.Address;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import geo.BoundingBox;
import web.HttpUtil;

public final class GeocoderNominatim {

    /**
     * Set once from the default locale; it fills accept-language in both requests and is the
     * locale of every Address built.
     */
    public Locale locale;
    public boolean polygonEnabled;
    /**
     * Request paths are appended directly, so a replaced base must end with a slash.
     */
    public String baseUrl;
    public String userAgent;

    public GeocoderNominatim(String userAgent) {
        this.locale = Locale.getDefault();
        this.polygonEnabled = false;
        this.baseUrl = "https://nominatim.openstreetmap.org/";
        this.userAgent = userAgent;
    }

    /**
     * Returns a list of zero or one Address, empty when the reply lacks lat, lon or address.
     * Throws IOException when requestString returns null or the text is not valid JSON.
     */
    public final ArrayList reverseGeocode(double latitude, double longitude) throws IOException {
        String baseUrl = this.baseUrl;
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        builder.append("reverse.php?");
        builder.append("format=json&accept-language=");
        builder.append(this.locale.getLanguage());
        builder.append("&lat=");
        builder.append(latitude);
        builder.append("&lon=");
        builder.append(longitude);
        String url = builder.toString();

        Log.d("BONUSPACK", "GeocoderNominatim::getFromLocation:" + url);
        String httpJson = HttpUtil.requestString(url, this.userAgent);
        if (httpJson == null) {
            throw new IOException();
        }
        try {
            JsonObject rootJson = JsonParser.parseString(httpJson).getAsJsonObject();
            Address address = this.parseAddress(rootJson);
            ArrayList addresses = new ArrayList(1);
            if (address != null) {
                addresses.add(address);
            }
            return addresses;
        } catch (JsonParseException ex) {
            throw new IOException();
        }
    }

    /**
     * maxResults is fixed at 1, so the list holds at most one Address. URLEncoder's one-argument
     * encode uses the platform's default charset.
     */
    public final ArrayList geocodeQuery(String query, double left, double top,
                                        double right, double bottom) {

        int maxResults = 1;
        String url = this.baseUrl;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        urlBuilder.append("search.php?");
        urlBuilder.append("format=json&accept-language=");
        urlBuilder.append(this.locale.getLanguage());
        urlBuilder.append("&addressdetails=1");
        urlBuilder.append("&limit=");
        urlBuilder.append(maxResults);
        urlBuilder.append("&q=");
        urlBuilder.append(URLEncoder.encode(query));
        url = urlBuilder.toString();

        // The viewbox is added only when left or right is non-zero, in the order top, right,
        // bottom, left, with bounded=0. Example: left 0 and right 0 send no viewbox even if top
        // and bottom are set.
        if (left != 0.0 || right != 0.0) {
            url += "&viewbox=" + top + "," + right + "," + bottom + "," + left + "&bounded=0";
        }

        // With polygons on, the reply may carry geokml, which parseAddress copies into the extras.
        if (this.polygonEnabled) {
            url += "&polygon_kml=1&polygon_threshold=0.002";
        }

        Log.d("BONUSPACK", "GeocoderNominatim::getFromLocationName:" + url);
        String httpText = HttpUtil.requestString(url, this.userAgent);
        if (httpText == null) {
            // The IOException is thrown unchanged but undeclared, so a caller sees it only by
            // catching Exception or Throwable; a catch of IOException alone would not compile
            // around this call.
            throw rethrowUnchecked(new IOException());
        }
        try {
            JsonArray resultsJson = JsonParser.parseString(httpText).getAsJsonArray();
            ArrayList addresses = new ArrayList(resultsJson.size());
            for (int index = 0; index < resultsJson.size(); index++) {
                JsonObject resultJson = resultsJson.get(index).getAsJsonObject();
                Address address = this.parseAddress(resultJson);
                if (address != null) {
                    addresses.add(address);
                }
            }
            return addresses;
        } catch (JsonParseException ex) {
            throw rethrowUnchecked(new IOException());
        }
    }

    /**
     * Returns null unless the entry has lat, lon and address. Gson's getAsDouble also accepts
     * numbers sent as JSON strings.
     */
    public final Address parseAddress(JsonObject jsonObject) {
        Address address = new Address(this.locale);
        if ((jsonObject.has("lat") && jsonObject.has("lon")) && jsonObject.has("address")) {
            double latitude = jsonObject.get("lat").getAsDouble();
            double longitude = jsonObject.get("lon").getAsDouble();

            address.setLatitude(latitude);
            address.setLongitude(longitude);

            JsonObject addressJson = jsonObject.get("address").getAsJsonObject();
            int lineIndex = 0;

            if (addressJson.has("road")) {
                address.setAddressLine(lineIndex, addressJson.get("road").getAsString());
                address.setThoroughfare(addressJson.get("road").getAsString());
                lineIndex += 1;
            }

            if (addressJson.has("house_number")) {
                address.setSubThoroughfare(addressJson.get("house_number").getAsString());
            }

            if (addressJson.has("suburb")) {
                address.setSubLocality(addressJson.get("suburb").getAsString());
            }

            if (addressJson.has("postcode")) {
                address.setAddressLine(lineIndex, addressJson.get("postcode").getAsString());
                address.setPostalCode(addressJson.get("postcode").getAsString());
                lineIndex += 1;
            }

            if (addressJson.has("city") ||
                    addressJson.has("town") ||
                    addressJson.has("village")) {

                String localityKey;
                // city wins over town, and town over village.
                if (addressJson.has("city")) {
                    localityKey = "city";
                } else if (addressJson.has("town")) {
                    localityKey = "town";
                } else {
                    localityKey = "village";
                }
                address.setAddressLine(lineIndex, addressJson.get(localityKey).getAsString());
                address.setLocality(addressJson.get(localityKey).getAsString());
                lineIndex += 1;
            }

            if (addressJson.has("county")) {
                address.setSubAdminArea(addressJson.get("county").getAsString());
            }

            if (addressJson.has("state")) {
                address.setAdminArea(addressJson.get("state").getAsString());
            }

            // Country takes the next line but does not advance lineIndex, being the last line
            // written.
            if (addressJson.has("country")) {
                address.setAddressLine(lineIndex, addressJson.get("country").getAsString());
                address.setCountryName(addressJson.get("country").getAsString());
            }

            if (addressJson.has("country_code")) {
                address.setCountryCode(addressJson.get("country_code").getAsString());
            }

            // Extras hold keys Address has no field for; the bundle is attached even when empty.
            Bundle info = new Bundle();
            if (jsonObject.has("geokml")) {
                info.putString("geokml", jsonObject.get("geokml").getAsString());
            }

            if (jsonObject.has("boundingbox")) {
                JsonArray boundingBoxJson = jsonObject.get("boundingbox").getAsJsonArray();

                // Elements 1, 2, 0 and 3 of the boundingbox array are passed, in that order, to
                // the BoundingBox constructor.
                double left = boundingBoxJson.get(1).getAsDouble();
                double top = boundingBoxJson.get(2).getAsDouble();
                double right = boundingBoxJson.get(0).getAsDouble();
                double bottom = boundingBoxJson.get(3).getAsDouble();

                info.putParcelable("boundingbox", new BoundingBox(left, top, right, bottom));
            }

            if (jsonObject.has("osm_id")) {
                info.putLong("osm_id", jsonObject.get("osm_id").getAsLong());
            }
            if (jsonObject.has("osm_type")) {
                info.putString("osm_type", jsonObject.get("osm_type").getAsString());
            }

            if (jsonObject.has("display_name")) {
                info.putString("display_name", jsonObject.get("display_name").getAsString());
            }

            address.setExtras(info);
            return address;
        }
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
