/*
 * An empty final class; AppComponent keeps one, and the test supplies a single shared instance.
 */
package app.di;

public final class Store {
}
