/*
 * Key listener for a text field in a waypoint dialog: pressing Enter adds point to the activity,
 * named with the typed text, and then dismisses the dialog.
 */
package app.mapview;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.arlean.maps.MainActivity;

import geo.GeoPoint;

public final class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final GeoPoint point;
    public final EditText editText;
    public final AlertDialog alertDialog;

    public EnterKeyListener(MainActivity mainActivity, GeoPoint geoPoint, EditText editText, AlertDialog dialog) {
        this.activity = mainActivity;
        this.point = geoPoint;
        this.editText = editText;
        this.alertDialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Enter key pressed down
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // The name is read from the field at key time, so it includes everything typed up to
            // this Enter press.
            this.activity.addUserPoint(this.point, this.editText.getText().toString());
            this.alertDialog.dismiss();
            // True consumes the key-down; the later key-up of the same Enter press falls through
            // and returns false.
            return true;
        }
        return false;
    }
}
