/*
 * Loads points of interest inside the map's current bounding box, stores them in the activity's
 * pois field, and then posts a PoiToastRunnable to the UI thread to report and draw them. A null
 * or empty type clears the list. "wikipedia" queries GeoNames, first in the device language and
 * then in English. Other types are mapped to an OSM tag and sent to the Overpass API, and a type
 * with no tag becomes a free-text Nominatim search. invoke() makes the HTTP requests itself. A
 * failed request or a parse error leaves pois null.
 */
package app.mapview;

import android.graphics.Bitmap;
import android.util.Log;

import com.arlean.maps.MainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import geo.BoundingBox;
import geo.GeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import places.GeoNamesPOIProvider;
import places.OverpassAPIProvider;
import places.POI;
import web.HttpUtil;

public final class PoiFetchTask extends Lambda implements Function0 {
   public final MainActivity activity;
   public final String poiType;

   public PoiFetchTask(MainActivity activity, String poiType) {
      super(0);
      this.activity = activity;
      this.poiType = poiType;
   }

   @Override
   public final Object invoke() {
      // Shared with PoiToastRunnable: a non-null element there replaces the default "No ... found"
      // text in the toast.
      Ref.ObjectRef message = new Ref.ObjectRef<>();
      // The box is read once, so every query in this call covers the same area.
      BoundingBox bb = this.activity.map.getBoundingBox();
      String type = poiType;
      // With no type the runnable only redraws with null pois and shows no toast.
      if (type == null || (type.equals(""))) {
         this.activity.pois = null;
      } else if (this.poiType.equals("wikipedia")) {
         GeoNamesPOIProvider wikipediaProvider = new GeoNamesPOIProvider(1, "YOUR_GEONAMES_USERNAME");
         MainActivity target = this.activity;
         ArrayList<POI> pois = wikipediaProvider.getThem(wikipediaProvider.getUrlInside(Locale.getDefault().getLanguage(), bb));
         // Local results under 50 are topped up with English ones, e.g. 12 local plus 30 English,
         // 5 of which share coordinates, gives 37.
         if (pois.size() < 50) {
            // Add English articles that are not already present at the same location
            for (POI englishPoi : wikipediaProvider.getThem(wikipediaProvider.getUrlInside("en", bb))) {
               // A duplicate needs exact double equality on both coordinates. The scan also covers
               // English entries added earlier in this loop.
               boolean duplicate = false;
               Iterator<POI> iterator = pois.iterator();
               while (true) {
                  if (iterator.hasNext()) {
                     POI poi = iterator.next();
                     if (poi.location.latitude == englishPoi.location.latitude && poi.location.longitude == englishPoi.location.longitude) {
                        duplicate = true;
                        break;
                     }
                  } else {
                     break;
                  }
               }
               if (!duplicate) {
                  pois.add(englishPoi);
               }
            }
         }
         target.pois = pois;
      } else {
         // If the type has no tag, the lookup is retried with '_' prepended. Nominatim is used
         // only when both lookups miss.
         String tag = MainActivity.findPoiTag(this.activity, this.poiType);
         if (tag == null) {
            StringBuilder prefixedType = new StringBuilder();
            prefixedType.append('_');
            prefixedType.append(this.poiType);
            tag = MainActivity.findPoiTag(this.activity, prefixedType.toString());
         }
         if (tag == null) {
            // Underscores are removed from the free-text query, so "_fire_station" is sent as
            // "firestation".
            String query = StringsKt.replace(this.poiType, "_", "", false);
            MainActivity target = this.activity;
            String userAgent = target.userAgent;
            StringBuilder queryParam = new StringBuilder();
            queryParam.append("&q=[");
            queryParam.append(URLEncoder.encode(query));
            queryParam.append("]");
            // The viewbox lists west, north, east, south in that order. With bounded=1, results
            // stay inside it, and at most 50 are requested.
            String url = "&viewbox=" + bb.lonWest + "," + bb.latNorth + "," + bb.lonEast + "," + bb.latSouth;
            url = "https://nominatim.openstreetmap.org/search?format=json" + queryParam.toString() + "&limit=50&bounded=1" + url;
            Log.d("BONUSPACK", "NominatimPOIProvider:get:" + url);
            // Only this Nominatim request sends the activity's user agent; the Overpass request
            // passes null.
            String response = HttpUtil.requestString(url, userAgent);
            ArrayList<POI> result;
            if (response == null) {
               Log.e("BONUSPACK", "NominatimPOIProvider: request failed.");
               result = null;
            } else {
               try {
                  JSONArray array = new JSONArray(response);
                  int count = array.length();
                  result = new ArrayList<>(count);
                  Bitmap icon = null;

                  for(int i = 0; i < count; ++i) {
                     JSONObject json = array.getJSONObject(i);
                     POI poi = new POI(100);
                     poi.id = json.optLong("osm_id");
                     // "lat", "lon" and "type" use get* calls, which throw JSONException when
                     // missing. The other fields use opt* calls and tolerate gaps.
                     poi.location = new GeoPoint(json.getDouble("lat"), json.getDouble("lon"));
                     poi.category = json.optString("class");
                     poi.type = json.getString("type");
                     poi.description = json.optString("display_name");
                     String iconUrl = json.optString("icon", null);
                     poi.thumbnailPath = iconUrl;
                     // The icon is only loaded once, for the first result
                     if (i == 0 && iconUrl != null) {
                        icon = HttpUtil.loadBitmap(iconUrl);
                     }

                     poi.thumbnail = icon;
                     result.add(poi);
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
                  result = null;
               }
            }

            target.pois = result;
         } else {
            // Overpass takes the box as south, west, north, east, unlike Nominatim's order. For
            // example, a box of 48.1–48.2 N and 11.5–11.6 E gives area "(48.1,11.5,48.2,11.6)".
            // The query then asks for nodes, ways and relations carrying the tag in that area. It
            // has a 10-second timeout and returns up to 200 results with centers and tags.
            String url = "https://overpass-api.de/api/interpreter?data=";
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(bb.latSouth);
            builder.append(",");
            builder.append(bb.lonWest);
            builder.append(",");
            builder.append(bb.latNorth);
            builder.append(",");
            builder.append(bb.lonEast);
            builder.append(")");
            String area = builder.toString();
            builder = new StringBuilder();
            builder.append("[out:json][timeout:");
            builder.append(10);
            builder.append("];(");
            builder.append("node[");
            builder.append(tag);
            builder.append("]");
            builder.append(area);
            builder.append(";");
            builder.append("way[");
            builder.append(tag);
            builder.append("]");
            builder.append(area);
            builder.append(";");
            builder.append("relation[");
            builder.append(tag);
            builder.append("]");
            builder.append(area);
            builder.append(";");
            builder.append(");out qt center ");
            builder.append(200);
            builder.append(" tags;");
            String data = builder.toString();
            Log.d("BONUSPACK", "data=" + data);
            // The whole query string is URL-encoded into the single data parameter.
            url += URLEncoder.encode(data);

            MainActivity target = this.activity;

            // This stays null unless the response parses, so a failed request and a
            // JsonParseException both clear pois.
            ArrayList<POI> result = null;

            Log.d("BONUSPACK", "OverpassAPIProvider:getPOIsFromUrl:" + url);
            String response = HttpUtil.requestString(url, null);
            if (response == null) {
               Log.e("BONUSPACK", "OverpassAPIProvider: request failed.");
            } else {
               try {
                  JsonArray elements = JsonParser.parseString(response).getAsJsonObject().get("elements").getAsJsonArray();
                  int size = elements.size();
                  ArrayList<POI> parsed = new ArrayList<>(size);

                  for (JsonElement item : elements) {
                     JsonObject element = item.getAsJsonObject();
                     POI poi = new POI(500);
                     poi.id = element.get("id").getAsLong();
                     // The category holds the Overpass element kind, node, way or relation, and
                     // the location step below branches on it.
                     poi.category = element.get("type").getAsString();
                     // Elements without tags leave type, description and url unset but are still
                     // kept if they have a location.
                     if (element.has("tags")) {
                        JsonObject tags = element.get("tags").getAsJsonObject();
                        JsonElement nameValue = tags.get("name");
                        String value = nameValue == null ? null : nameValue.getAsString();
                        // The type field receives the element's name tag, not a category.
                        poi.type = value;
                        // Thirteen keys are read in a fixed order, so the description lists their
                        // values in that order. The first character of the joined text is dropped
                        // whenever the text is non-empty.
                        String tagValues = OverpassAPIProvider.tagValueFromJsonNotNull("amenity", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("boundary", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("building", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("craft", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("emergency", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("highway", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("historic", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("landuse", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("leisure", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("natural", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("shop", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("sport", tags);
                        tagValues += OverpassAPIProvider.tagValueFromJsonNotNull("tourism", tags);
                        value = tagValues;
                        if (tagValues.length() > 0) {
                           value = tagValues.substring(1);
                        }

                        poi.description = value;
                        JsonElement websiteValue = tags.get("website");
                        String website = websiteValue == null ? null : websiteValue.getAsString();
                        String link = website;
                        if (website != null) {
                           if (!website.startsWith("http://")) {
                              if (website.startsWith("https://")) {
                                 link = website;
                              } else {
                                 link = "http://" + website;
                              }
                           }
                        }

                        poi.url = link;
                     }

                     location: {
                        // Nodes carry lat/lon directly; ways and relations use the center object
                        // from "out center", and without it poi.location is left unassigned here.
                        if (!"node".equals(poi.category)) {
                           if (!element.has("center")) {
                              break location;
                           }

                           element = element.get("center").getAsJsonObject();
                        }

                        double latitude = element.get("lat").getAsDouble();
                        double longitude = element.get("lon").getAsDouble();
                        poi.location = new GeoPoint(latitude, longitude);
                     }
                     // Ways and relations that came without a center never get a location, so they
                     // are dropped here.
                     if (poi.location != null) {
                        parsed.add(poi);
                     }
                  }

                  result = parsed;
               } catch (JsonParseException e) {
                  Log.e("BONUSPACK", "OverpassAPIProvider: parsing error.");
               }
            }

            target.pois = result;
         }
      }

      MainActivity target = this.activity;
      Runnable toastRunnable = new PoiToastRunnable(this.poiType, target, message);
      // showPois and the toast touch views, so they are posted to the UI thread instead of running
      // on the fetching thread.
      target.runOnUiThread(toastRunnable);
      // Function0 requires a return value, so Unit is returned.
      return Unit.INSTANCE;
   }
}
