// Stand-in for the view drag helper: only whether it is still settling.
package androidx.customview.widget;

public class ViewDragHelper {
    public boolean settling;

    /**
     * Returns a fixed field and ignores the argument; AndroidX's advances the settle animation.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        return settling;
    }
}
