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

public final class PoiBubble extends b8.c_2 {
    public m7.b_2 poi;

    public PoiBubble(MapView mapView) {
        super(R.layout.bonuspack_bubble, mapView);
        ((Button) a.findViewById(R.id.bubble_moreinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no URL the tap does nothing; e() also hides the button in that case.
                if (PoiBubble.this.poi.s != null) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PoiBubble.this.poi.s));
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public final void e(Object existing) {
        // existing must be a MapMarker whose relatedObject is an m7.b_2, or the casts throw.
        this.poi = (m7.b_2) ((MapMarker) existing).relatedObject;
        super.e(existing);
        if (this.poi.q != null) {
            ImageView imageView = (ImageView) a.findViewById(R.id.bubble_image);
            m7.b_2 poi = this.poi;
            Bitmap thumbnail = poi.r;
            // A stored bitmap is shown directly. Otherwise the view stays hidden until a
            // background task fills it.
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
                imageView.setVisibility(0);
            } else {
                String thumbnailUrl = poi.q;
                imageView.setVisibility(8);
                // Load the thumbnail in the background
                if (thumbnailUrl != null) {
                    poi.new b_3(imageView).execute(new ImageView[]{imageView});
                }
            }
        }
        // Visibility is set in both branches so state from an earlier call never carries over.
        if (this.poi.s != null) {
            a.findViewById(R.id.bubble_moreinfo).setVisibility(0);
        } else {
            a.findViewById(R.id.bubble_moreinfo).setVisibility(8);
        }
    }
}
