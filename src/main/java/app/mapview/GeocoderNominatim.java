package app.mapview;

import android.location.Address;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import geo.BoundingBox;
import json.JsonFormatException;
import json.JsonList;
import json.JsonNode;
import support.JsonParsing;
import web.HttpUtil;

/**
 * Builds reverse and search URLs against baseUrl, fetches them with the stored user agent and maps
 * JSON results onto Address objects in the given locale.
 */
public final class GeocoderNominatim {

    public Locale locale;
    public boolean polygonEnabled;
    public String baseUrl;
    public String userAgent;

    public GeocoderNominatim(String userAgent) {
        this.locale = Locale.getDefault();
        this.polygonEnabled = false;
        this.baseUrl = "https://nominatim.openstreetmap.org/";
        this.userAgent = userAgent;
    }

    /**
     * Returns at most one address. A null response or malformed JSON becomes a plain IOException.
     * A result lacking lat, lon or address gives an empty list.
     */
    public final ArrayList reverseGeocode(double latitude, double longitude) throws IOException {
        String baseUrl = this.baseUrl;
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        builder.append("reverse.php?");
        builder.append("format=json&accept-language=");
        builder.append(this.locale.getLanguage());
        builder.append("&lat=");
        // Coordinates use Double's default text form, e.g. 48.85 and 2.35 give
        // "&lat=48.85&lon=2.35".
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
            JsonNode rootJson = JsonParsing.parse(httpJson).asObject();
            Address address = this.parseAddress(rootJson);
            ArrayList addresses = new ArrayList(1);
            if (address != null) {
                addresses.add(address);
            }
            return addresses;
        } catch (JsonFormatException ex) {
            throw new IOException();
        }
    }

    /**
     * The limit is fixed at one result. A null response or malformed JSON throws IOException
     * unchecked, even though this method declares nothing.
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

        // Zero for both left and right means no viewbox is sent. The edges are written in the
        // order top, right, bottom, left.
        if (left != 0.0 || right != 0.0) {
            url += "&viewbox=" + top + "," + right + "," + bottom + "," + left + "&bounded=0";
        }

        if (this.polygonEnabled) {
            url += "&polygon_kml=1&polygon_threshold=0.002";
        }

        Log.d("BONUSPACK", "GeocoderNominatim::getFromLocationName:" + url);
        String httcText = HttpUtil.requestString(url, this.userAgent);
        if (httcText == null) {
            throw rethrowUnchecked(new IOException());
        }
        try {
            JsonList resultsJson = JsonParsing.parse(httcText).asArray();
            ArrayList addresses = new ArrayList(resultsJson.elements.size());
            for (int index = 0; index < resultsJson.elements.size(); index++) {
                JsonNode resultJson = resultsJson.get(index).asObject();
                Address address = this.parseAddress(resultJson);
                if (address != null) {
                    addresses.add(address);
                }
            }
            return addresses;
        } catch (JsonFormatException ex) {
            throw rethrowUnchecked(new IOException());
        }
    }

    /**
     * Returns null unless lat, lon and address are all present. Address lines are filled without
     * gaps in the order road, postcode, locality, country. Their indexes therefore depend on which
     * keys exist, e.g. only road and country give lines 0 and 1.
     */
    public final Address parseAddress(JsonNode jsonObject) {
        Address address = new Address(this.locale);
        if ((jsonObject.has("lat") && jsonObject.has("lon")) && jsonObject.has("address")) {
            double latitude = jsonObject.get("lat").asDouble();
            double longitude = jsonObject.get("lon").asDouble();

            address.setLatitude(latitude);
            address.setLongitude(longitude);

            JsonNode addressJson = jsonObject.get("address").asObject();
            int lineIndex = 0;

            if (addressJson.has("road")) {
                address.setAddressLine(lineIndex, addressJson.get("road").asString());
                address.setThoroughfare(addressJson.get("road").asString());
                lineIndex += 1;
            }

            if (addressJson.has("house_number")) {
                address.setSubThoroughfare(addressJson.get("house_number").asString());
            }

            if (addressJson.has("suburb")) {
                address.setSubLocality(addressJson.get("suburb").asString());
            }

            if (addressJson.has("postcode")) {
                address.setAddressLine(lineIndex, addressJson.get("postcode").asString());
                address.setPostalCode(addressJson.get("postcode").asString());
                lineIndex += 1;
            }

            if (addressJson.has("city") ||
                    addressJson.has("town") ||
                    addressJson.has("village")) {

                // city takes precedence over town, and town over village.
                String localityKey;
                if (addressJson.has("city") != false) {
                    localityKey = "city";
                } else if (addressJson.has("town") != false) {
                    localityKey = "town";
                } else {
                    localityKey = "village";
                }
                address.setAddressLine(lineIndex, addressJson.get(localityKey).asString());
                address.setLocality(addressJson.get(localityKey).asString());
                lineIndex += 1;
            }

            if (addressJson.has("county")) {
                address.setSubAdminArea(addressJson.get("county").asString());
            }

            if (addressJson.has("state")) {
                address.setAdminArea(addressJson.get("state").asString());
            }

            // Country is always the last line, so lineIndex is not advanced.
            if (addressJson.has("country")) {
                address.setAddressLine(lineIndex, addressJson.get("country").asString());
                address.setCountryName(addressJson.get("country").asString());
            }

            if (addressJson.has("country_code")) {
                address.setCountryCode(addressJson.get("country_code").asString());
            }

            // Extras hold only the keys present in the result.
            Bundle info = new Bundle();
            if (jsonObject.has("geokml")) {
                info.putString("geokml", jsonObject.get("geokml").asString());
            }

            if (jsonObject.has("boundingbox")) {
                JsonList resultJson = jsonObject.get("boundingbox").asArray();

                // Array positions map as 1 to left, 2 to top, 0 to right and 3 to bottom.
                double left = resultJson.get(1).asDouble();
                double top = resultJson.get(2).asDouble();
                double right = resultJson.get(0).asDouble();
                double bottom = resultJson.get(3).asDouble();

                info.putParcelable("boundingbox", new BoundingBox(left, top, right, bottom));
            }

            if (jsonObject.has("osm_id")) {
                info.putLong("osm_id", jsonObject.get("osm_id").asLong());
            }
            if (jsonObject.has("osm_type")) {
                info.putString("osm_type", jsonObject.get("osm_type").asString());
            }

            if (jsonObject.has("display_name")) {
                info.putString("display_name", jsonObject.get("display_name").asString());
            }

            address.setExtras(info);
            return address;
        }
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception is thrown unchanged. The return
        // type only lets callers write "throw".
        throw (T) thrown;
    }
}
