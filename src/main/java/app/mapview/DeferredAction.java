/*
 * Runnable that does one of two deferred jobs when run: redrawing the activity's fetched roads, or
 * one step of a side sheet's settle animation.
 */
package app.mapview;

import androidx.customview.widget.ViewDragHelper;

import com.arlean.maps.MainActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * kind selects the job and the type target must have. 0 needs a MainActivity, and any other value
 * needs a SideSheetBehavior.StateSettlingTracker, or the cast throws ClassCastException.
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
                    // Draws whatever fetchedRoads holds when this runs, so the roads must be
                    // stored before the action is posted, as RoadFetchTask does.
                    activity.drawRoutes(activity.fetchedRoads);
                    return;
                }
            default:
                {
                    SideSheetBehavior.StateSettlingTracker settleRunnable = (SideSheetBehavior.StateSettlingTracker) this.target;
                    // The posted flag is cleared on every run, before the settle check and
                    // whatever its outcome.
                    settleRunnable.isContinueSettlingRunnablePosted = false;
                    ViewDragHelper dragHelper = settleRunnable.behavior.viewDragHelper;
                    // A null helper, or continueSettling(true) returning false, goes to the else
                    // branch; otherwise settling continues toward targetState.
                    if (dragHelper != null && dragHelper.continueSettling(true)) {
                        settleRunnable.continueSettlingToState(settleRunnable.targetState);
                    } else {
                        SideSheetBehavior behavior = settleRunnable.behavior;
                        // The target state is applied only while state is still 2; in any other
                        // state nothing changes.
                        if (behavior.state == 2) {
                            behavior.setStateInternal(settleRunnable.targetState);
                        }
                    }
                    return;
                }
        }
    }

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
