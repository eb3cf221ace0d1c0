/*
 * Info window for POI markers. Opening it takes the POI from the marker and shows its cached
 * thumbnail or starts a background load. The more-info button is shown only when the POI has a
 * URL, and a tap opens that URL with an ACTION_VIEW intent.
 */
package app.mapview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.arlean.maps.R;

import org.osmdroid.views.MapView;

import overlays.MapMarker;
import overlays.MarkerInfoWindow;
import places.POI;

public final class PoiBubble extends MarkerInfoWindow {
    public POI poi;

    public PoiBubble(MapView mapView) {
        // The click listener reads poi when tapped, and onOpen is what assigns poi, so a tap
        // depends on a prior open.
        super(R.layout.bonuspack_bubble, mapView);
        ((Button) view.findViewById(R.id.bubble_moreinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no URL the tap does nothing; onOpen() also hides the button in that case.
                if (PoiBubble.this.poi.url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PoiBubble.this.poi.url));
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public final void onOpen(Object existing) {
        // existing must be a MapMarker whose relatedObject is a POI, or the casts throw.
        this.poi = (POI) ((MapMarker) existing).relatedObject;
        super.onOpen(existing);
        // With no thumbnailPath the image view is left as it was from any earlier open.
        if (this.poi.thumbnailPath != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.bubble_image);
            POI poi = this.poi;
            Bitmap thumbnail = poi.thumbnail;
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
                imageView.setVisibility(View.VISIBLE);
            } else {
                String thumbnailUrl = poi.thumbnailPath;
                // The view stays hidden while the thumbnail is not cached yet.
                imageView.setVisibility(View.GONE);
                // Load the thumbnail in the background
                if (thumbnailUrl != null) {
                    // The task is an inner class of this POI and gets imageView twice, once as its
                    // constructor argument and once as the execute argument.
                    poi.new ThumbnailLoaderTask(imageView).execute(new ImageView[]{imageView});
                }
            }
        }
        if (this.poi.url != null) {
            view.findViewById(R.id.bubble_moreinfo).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.bubble_moreinfo).setVisibility(View.GONE);
        }
    }
}
