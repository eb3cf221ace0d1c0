package app.mapview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.arlean.maps.MainActivity;

import geo.GeoPoint;

public final class SubmitWaypointClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final GeoPoint p;
    public final EditText editText;

    public SubmitWaypointClickListener(MainActivity mainActivity, GeoPoint p, EditText editText) {
        this.activity = mainActivity;
        this.p = p;
        this.editText = editText;
    }

    /**
     * The button index is ignored, so every button wired to this listener adds the point. The text
     * is passed as typed, even when it is empty.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        GeoPoint p = this.p;
        EditText editText = this.editText;
        mainActivity.addUserPoint(p, editText.getText().toString());
    }
}
