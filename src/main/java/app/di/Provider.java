/*
 * The single-method supplier contract behind the factories here; each implementation decides
 * whether get() returns a new or a reused T.
 */
package app.di;

public interface Provider<T> {
    T get();
}
