/*
 * Runs on the UI thread after a POI fetch to report and show the result. For a null or empty type
 * it only redraws activity.pois. Otherwise it shows a long toast before redrawing. The toast gives
 * the count, as in "12 cafe found". When pois is null, it shows the shared message if one is set,
 * or else text built from "No ", the type and " found".
 */
package app.mapview;

import android.widget.Toast;

import com.arlean.maps.MainActivity;

import app.util.StringUtils;
import kotlin.jvm.internal.Ref;

public final class PoiToastRunnable implements Runnable {
    public final String poiType;
    public final MainActivity activity;
    /**
     * This is the same reference object the fetch task created, so the runnable sees whatever
     * element it holds when run() executes.
     */
    public final Ref.ObjectRef message;

    public PoiToastRunnable(String type, MainActivity activity, Ref.ObjectRef message) {
        this.poiType = type;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        String poiType = this.poiType;
        MainActivity activity = this.activity;
        Ref.ObjectRef message = this.message;
        CharSequence text;
        if (poiType == null || poiType.equals("")) {
            activity.showPois(activity.pois);
        } else {
            // pois is read from the activity when this runs, so it reflects the latest assignment,
            // and null means no results or a failed fetch.
            if (activity.pois == null) {
                if (message.element != null) {
                    // message.element is cast to CharSequence, so anything stored there must be text.
                    text = (CharSequence) message.element;
                } else {
                    text = StringUtils.appendPair(new StringBuilder("No "), poiType, " found");
                }
            } else {
                StringBuilder builder = new StringBuilder();
                        builder.append(activity.pois.size());
                builder.append(' ');
                builder.append(poiType);
                builder.append(" found");
                text = builder.toString();
            }
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            // showPois is still called when pois is null, after the "No ... found" toast.
            activity.showPois(activity.pois);
        }
    }
}
