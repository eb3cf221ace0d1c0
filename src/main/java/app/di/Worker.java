/*
 * An empty final class; the test sets one on TrackState.worker and expects AppComponent to carry
 * that same instance.
 */
package app.di;

public final class Worker {
}
