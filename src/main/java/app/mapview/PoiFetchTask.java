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

import w7.a_2;
import w7.f_2;

/**
 * Fills activity.pois for one POI type in the current bounding box, then posts PoiToastRunnable to
 * the UI thread.
 */
public final class PoiFetchTask extends j6.f_2 implements i6.a_2 {
   public final MainActivity activity;
   public final String poiType;

   public PoiFetchTask(MainActivity activity, String poiType) {
      this.activity = activity;
      this.poiType = poiType;
   }

   @Override
   public final Object a() {
      j6.g_2 message = new j6.g_2<>();
      a_2 bb = this.activity.map.getBoundingBox();
      String type = poiType;
      // An empty type clears the layer; PoiToastRunnable then shows no toast.
      if (type == null || (type.equals(""))) {
         this.activity.pois = null;
      } else if (this.poiType.equals("wikipedia")) {
         k1.s_2 wikipediaProvider = new k1.s_2(1, "YOUR_GEONAMES_USERNAME");
         MainActivity target = this.activity;
         ArrayList<m7.b_2> pois = wikipediaProvider.b(wikipediaProvider.c(Locale.getDefault().getLanguage(), bb));
         // English articles are merged in only when the local-language query returned fewer than
         // 50.
         if (pois.size() < 50) {
            // Add English articles that are not already present at the same location
            for (m7.b_2 englishPoi : (ArrayList<m7.b_2>) wikipediaProvider.b(wikipediaProvider.c("en", bb))) {
               boolean duplicate = false;
               Iterator<m7.b_2> iterator = pois.iterator();
               while (true) {
                  if (iterator.hasNext()) {
                     m7.b_2 poi = iterator.next();
                     // Duplicates need exact double equality of both coordinates, so articles a
                     // hair apart are both kept.
                     if (poi.m.l == englishPoi.m.l && poi.m.k == englishPoi.m.k) {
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
         String tag = MainActivity.findPoiTag(this.activity, this.poiType);
         // Retries with an underscore prefix, e.g. "cafe" becomes "_cafe".
         if (tag == null) {
            StringBuilder prefixedType = new StringBuilder();
            prefixedType.append('_');
            prefixedType.append(this.poiType);
            tag = MainActivity.findPoiTag(this.activity, prefixedType.toString());
         }
         // With no tag mapping, a free-text Nominatim search replaces the Overpass query.
         if (tag == null) {
            String query = p6.h_2.l(this.poiType, "_", "");
            MainActivity target = this.activity;
            String userAgent = target.userAgent;
            StringBuilder queryParam;
            queryParam = new StringBuilder();
            queryParam.append("&q=[");
            queryParam.append(URLEncoder.encode(query));
            queryParam.append("]");
            String url = "&viewbox=" + bb.n + "," + bb.k + "," + bb.m + "," + bb.l;
            // bounded=1 keeps results inside the viewbox, and limit=50 caps them at 50.
            url = "https://nominatim.openstreetmap.org/search?format=json" + queryParam.toString() + "&limit=50&bounded=1" + url;
            Log.d("BONUSPACK", "NominatimPOIProvider:get:" + url);
            String response = o7.a_2.b(url, userAgent);
            ArrayList<m7.b_2> result;
            // A failed request leaves activity.pois null, which the toast reports instead of a
            // count.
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
                     // getDouble and getString throw when lat, lon or type is missing, discarding
                     // the whole list rather than that entry.
                     JSONObject json = array.getJSONObject(i);
                     m7.b_2 poi = new m7.b_2(100);
                     poi.l = json.optLong("osm_id");
                     poi.m = new f_2(json.getDouble("lat"), json.getDouble("lon"));
                     poi.n = json.optString("class");
                     poi.o = json.getString("type");
                     poi.p = json.optString("display_name");
                     String iconUrl = json.optString("icon", null);
                     poi.q = iconUrl;
                     // The icon is only loaded once, for the first result
                     if (i == 0 && iconUrl != null) {
                        icon = o7.a_2.a(iconUrl);
                     }

                     // Every POI shares the first result's bitmap; if the first has no icon, all
                     // stay null.
                     poi.r = icon;
                     result.add(poi);
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
                  result = null;
               }
            }

            target.pois = result;
         } else {
            String url = "https://overpass-api.de/api/interpreter?data=";
            StringBuilder builder;
            builder = new StringBuilder();
            builder.append("(");
            builder.append(bb.l);
            builder.append(",");
            builder.append(bb.n);
            builder.append(",");
            builder.append(bb.k);
            builder.append(",");
            builder.append(bb.m);
            builder.append(")");
            String area = builder.toString();
            // For tag t this yields
            // "[out:json][timeout:10];(node[t]box;way[t]box;relation[t]box;);out qt center 200
            // tags;" with a 10 second server timeout and at most 200 elements.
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
            // Only the query data is URL-encoded, not the base URL.
            area = URLEncoder.encode(data);
            url += area;

            MainActivity target = this.activity;

            ArrayList<m7.b_2> result = null;

            Log.d("BONUSPACK", "OverpassAPIProvider:getPOIsFromUrl:" + url);
            String response = o7.a_2.b(url, null);
            if (response == null) {
               Log.e("BONUSPACK", "OverpassAPIProvider: request failed.");
            } else {
               try {
                  s5.j_2 elements = h0.o_2.d(response).j().n("elements").i();
                  int size = elements.k.size();
                  ArrayList<m7.b_2> parsed = new ArrayList<>(size);

                  for (s5.l_2 item : elements) {
                     s5.o_2 element = item.j();
                     m7.b_2 poi = new m7.b_2(500);
                     poi.l = element.n("id").l();
                     poi.n = element.n("type").m();
                     if (element.o("tags")) {
                        s5.o_2 tags = element.n("tags").j();
                        s5.l_2 nameValue = tags.n("name");
                        String value = nameValue == null ? null : nameValue.m();
                        poi.o = value;
                        String tourism = m7.a_2.a("amenity", tags);
                        tourism += m7.a_2.a("boundary", tags);
                        tourism += m7.a_2.a("building", tags);
                        tourism += m7.a_2.a("craft", tags);
                        tourism += m7.a_2.a("emergency", tags);
                        tourism += m7.a_2.a("highway", tags);
                        tourism += m7.a_2.a("historic", tags);
                        tourism += m7.a_2.a("landuse", tags);
                        tourism += m7.a_2.a("leisure", tags);
                        tourism += m7.a_2.a("natural", tags);
                        tourism += m7.a_2.a("shop", tags);
                        tourism += m7.a_2.a("sport", tags);
                        tourism += m7.a_2.a("tourism", tags);
                        value = tourism;
                        if (tourism.length() > 0) {
                           value = tourism.substring(1);
                        }

                        poi.p = value;
                        s5.l_2 websiteValue = tags.n("website");
                        String website = websiteValue == null ? null : websiteValue.m();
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

                        poi.s = link;
                     }

                     location: {
                        // Nodes carry lat/lon directly; ways and relations use the center object
                        // from "out center", and without it poi.m is left unassigned here.
                        if (!"node".equals(poi.n)) {
                           if (!element.o("center")) {
                              break location;
                           }

                           element = element.n("center").j();
                        }

                        double latitude = element.n("lat").h();
                        double longitude = element.n("lon").h();
                        poi.m = new f_2(latitude, longitude);
                     }
                     // Only POIs that got a location are kept.
                     if (poi.m != null) {
                        parsed.add(poi);
                     }
                  }

                  result = parsed;
               } catch (s5.s_2 e) {
                  Log.e("BONUSPACK", "OverpassAPIProvider: parsing error.");
               }
            }

            target.pois = result;
         }
      }

      // activity.pois is written on this thread before the runnable is posted, so the UI thread
      // reads the finished value.
      MainActivity target = this.activity;
      Runnable toastRunnable = new PoiToastRunnable(this.poiType, target, message);
      target.runOnUiThread(toastRunnable);
      return a6.f_2.a;
   }
}
