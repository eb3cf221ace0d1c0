/*
 * An empty final class; AppComponent holds one, and the test shares a single instance through its
 * providers.
 */
package app.di;

public final class RequestHandler {
}
