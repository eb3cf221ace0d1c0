// Stand-in for a library parcel helper: recycles a parcel.
package w3;

import android.os.Parcel;

public final class oe {
    public static void b(Parcel p) {
        if (p != null) {
            p.recycle();
        }
    }
}
