package app.mapview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.arlean.maps.MainActivity;

public final class SubmitWaypointClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final w7.f_2 p;
    public final EditText editText;

    public SubmitWaypointClickListener(MainActivity mainActivity, w7.f_2 p, EditText editText) {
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
        w7.f_2 p = this.p;
        EditText editText = this.editText;
        mainActivity.addUserPoint(p, editText.getText().toString());
    }
}
