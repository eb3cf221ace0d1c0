// Stand-in for Material's SideSheetBehavior: its state, drag helper and settle runnable.
package com.google.android.material.sidesheet;

import android.os.Handler;
import android.os.Looper;

import androidx.customview.widget.ViewDragHelper;
import app.mapview.DeferredAction;

public class SideSheetBehavior {
    public int state;
    public ViewDragHelper viewDragHelper;

    public void setStateInternal(int state) {
        this.state = state;
    }

    public static class StateSettlingTracker {
        public final SideSheetBehavior behavior;
        public int targetState;
        public boolean isContinueSettlingRunnablePosted;

        public StateSettlingTracker(SideSheetBehavior behavior) {
            this.behavior = behavior;
        }

        public void continueSettlingToState(int target) {
            targetState = target;
            if (!isContinueSettlingRunnablePosted) {
                // Material posts its settle runnable on the sheet view's animation; here it goes
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new DeferredAction(1, this));
                isContinueSettlingRunnablePosted = true;
            }
        }
    }
}
