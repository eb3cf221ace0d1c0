// Stand-in for osmbonuspack's POI.
package places;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import geo.GeoPoint;
import web.HttpUtil;

/**
 * Holds a point of interest and a background thumbnail loader.
 */
public class POI {
    public final int service;
    public long id;
    public GeoPoint location;
    public String category;
    public String type;
    public String description;
    public String thumbnailPath;
    public Bitmap thumbnail;
    public String url;

    public POI(int service) {
        this.service = service;
    }

    /** Loads the thumbnail from thumbnailPath in the background and shows it in the image view. */
    public class ThumbnailLoaderTask extends AsyncTask<ImageView, Void, ImageView> {
        /**
         * The view given here is ignored, unlike osmdroid, which keeps it; this stub fills the
         * view passed to execute.
         */
        public ThumbnailLoaderTask(ImageView view) {
        }

        @Override
        protected ImageView doInBackground(ImageView... views) {
            if (thumbnail == null) {
                thumbnail = HttpUtil.loadBitmap(thumbnailPath);
            }
            return views[0];
        }

        @Override
        protected void onPostExecute(ImageView imageView) {
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
