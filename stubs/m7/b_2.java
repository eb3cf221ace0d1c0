// Stand-in for osmbonuspack's POI: l id, m location, n category, o type, p description, q thumbnail URL, r thumbnail, s URL.
package m7;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import geo.GeoPoint;
import web.HttpUtil;

public class b_2 {
    public final int service;
    public long l;
    public GeoPoint m;
    public String n;
    public String o;
    public String p;
    public String q;
    public Bitmap r;
    public String s;

    public b_2(int service) {
        this.service = service;
    }

    /** Loads the thumbnail from q in the background and shows it in the image view. */
    public class b_3 extends AsyncTask<ImageView, Void, ImageView> {
        public b_3(ImageView view) {
        }

        @Override
        protected ImageView doInBackground(ImageView... views) {
            if (r == null) {
                r = HttpUtil.loadBitmap(q);
            }
            return views[0];
        }

        @Override
        protected void onPostExecute(ImageView imageView) {
            if (r != null) {
                imageView.setImageBitmap(r);
                imageView.setVisibility(0);
            }
        }
    }
}
