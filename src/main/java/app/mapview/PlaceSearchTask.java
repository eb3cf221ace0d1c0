/*
 * A background task that MainActivity.search starts with the text read on the UI thread. It
 * geocodes the query within the map's current bounding box and keeps the list, or null on any
 * exception, in a Ref.ObjectRef. It then posts a GeocodeResultRunnable with the same reference and
 * mode. No view is changed here; all UI work happens in the posted runnable.
 */
package app.mapview;

import com.arlean.maps.MainActivity;

import java.util.List;

import geo.BoundingBox;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Searches the visible map area for the query off the UI thread, then hands the outcome to
 * GeocodeResultRunnable.
 */
public final class PlaceSearchTask extends Lambda implements Function0 {
   public final MainActivity activity;
   public final String query;
   public final int mode;

   public PlaceSearchTask(MainActivity activity, String query, int mode) {
      super(0);
      this.activity = activity;
      this.query = query;
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      // The user agent is the app's package name, which onCreate sets before any search can start.
      GeocoderNominatim geocoder = new GeocoderNominatim(this.activity.userAgent);
      geocoder.polygonEnabled = true;
      Ref.ObjectRef result = new Ref.ObjectRef<>();

      done: {
         BoundingBox boundingBox;
         List addresses;
         // A thrown exception leaves result.element null, and otherwise it holds the returned list.
         failed: {
            try {
               // The bounding box is read inside the try, so a failure there is handled the same
               // way as a geocoding failure.
               boundingBox = this.activity.map.getBoundingBox();
               addresses = geocoder.geocodeQuery(this.query, boundingBox.latSouth, boundingBox.lonEast, boundingBox.latNorth, boundingBox.lonWest);
            } catch (Exception e) {
               addresses = null;
               break failed;
            }

            result.element = addresses;
            break done;
         }

         result.element = addresses;
      }

      // Posted on every path, failure included, so the UI thread always gets a result.
      this.activity.runOnUiThread(new GeocodeResultRunnable(result, this.activity, this.mode));
      // Function0 must return a value, and the thread that runs this block discards it.
      return Unit.INSTANCE;
   }
}
