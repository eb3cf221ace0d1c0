package app.mapview;

import com.arlean.maps.MainActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * kind selects the job and the type target must have. 0 needs a MainActivity, and any other value
 * needs a SideSheetBehavior.c_2, or the cast throws ClassCastException.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    MainActivity activity = (MainActivity) this.target;
                    // Draws whatever RoadFetchTask stored last. This runs through runOnUiThread
                    // because it changes views.
                    activity.drawRoutes(activity.routesToDownload);
                    return;
                }
            default:
                {
                    SideSheetBehavior.c_2 settleRunnable = (SideSheetBehavior.c_2) this.target;
                    settleRunnable.b = false;
                    r0.c_2 dragHelper = settleRunnable.this$0.i;
                    if (dragHelper != null && dragHelper.g()) {
                        settleRunnable.a(settleRunnable.a);
                    } else {
                        SideSheetBehavior behavior = settleRunnable.this$0;
                        if (behavior.h == 2) {
                            behavior.s(settleRunnable.a);
                        }
                    }
                    return;
                }
        }
    }

    public DeferredAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
