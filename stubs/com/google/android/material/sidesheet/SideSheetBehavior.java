// Stand-in for Material's SideSheetBehavior: its state, drag helper and settle runnable.
package com.google.android.material.sidesheet;

import android.os.Handler;
import android.os.Looper;

import app.mapview.DeferredAction;

public class SideSheetBehavior {
    public int h;
    public r0.c_2 i;

    public void s(int state) {
        h = state;
    }

    public static class c_2 {
        public final SideSheetBehavior this$0;
        public int a;
        public boolean b;

        public c_2(SideSheetBehavior behavior) {
            this$0 = behavior;
        }

        public void a(int target) {
            a = target;
            if (!b) {
                new Handler(Looper.getMainLooper()).post(new DeferredAction(1, this));
                b = true;
            }
        }
    }
}
