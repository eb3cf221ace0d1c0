package app.mapview;

import com.arlean.maps.MainActivity;

import java.util.List;

import functions.NoArgFunction;
import geo.BoundingBox;
import runtime.LambdaBase;
import units.UnitValue;

/**
 * Searches the visible map area for the query off the UI thread, then hands the outcome to
 * GeocodeResultRunnable.
 */
public final class PoiCountTask extends LambdaBase implements NoArgFunction {
   public final MainActivity activity;
   public final String query;
   public final int mode;

   public PoiCountTask(MainActivity activity, String query, int mode) {
      this.activity = activity;
      this.query = query;
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      GeocoderNominatim geocoder = new GeocoderNominatim(this.activity.userAgent);
      geocoder.polygonEnabled = true;
      j6.g_2 result = new j6.g_2<>();

      done: {
         BoundingBox boundingBox;
         List addresses;
         // A thrown exception leaves result.k null, and otherwise it holds the returned list.
         failed: {
            try {
               boundingBox = this.activity.map.getBoundingBox();
               addresses = geocoder.geocodeQuery(this.query, boundingBox.latSouth, boundingBox.lonEast, boundingBox.latNorth, boundingBox.lonWest);
            } catch (Exception e) {
               addresses = null;
               break failed;
            }

            result.k = addresses;
            break done;
         }

         result.k = addresses;
      }

      MainActivity activity = this.activity;
      Runnable runnable = new GeocodeResultRunnable(result, activity, this.mode);
      // Posted on every path, failure included, so the UI thread always gets a result.
      activity.runOnUiThread(runnable);
      return UnitValue.INSTANCE;
   }
}
