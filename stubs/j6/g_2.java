// Stand-in for Kotlin's Ref.ObjectRef: a mutable holder shared with a runnable.
package j6;

public final class g_2<T> {
    public T k;
}
