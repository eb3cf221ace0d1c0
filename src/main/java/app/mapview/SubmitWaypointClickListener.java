/*
 * Dialog button handler that adds point to the activity, named with the field's text as read at
 * click time. Unlike EnterKeyListener, it makes no dismiss call itself.
 */
package app.mapview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.arlean.maps.MainActivity;

import geo.GeoPoint;

public final class SubmitWaypointClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final GeoPoint point;
    public final EditText editText;

    public SubmitWaypointClickListener(MainActivity mainActivity, GeoPoint point, EditText editText) {
        this.activity = mainActivity;
        this.point = point;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.addUserPoint(this.point, this.editText.getText().toString());
    }
}
