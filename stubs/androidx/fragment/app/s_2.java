// Stand-in for the ads SDK's full-screen content callback.
package androidx.fragment.app;

public abstract class s_2 {
    /** Dismissed. */
    public abstract void g();

    /** Failed to show. */
    public abstract void h(o2.a_2 error);
}
