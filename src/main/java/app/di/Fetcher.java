/*
 * An empty final class; FetcherFactory builds a new one on every get() call.
 */
package app.di;

public final class Fetcher {
}
