/*
 * Returns a fresh Fetcher from every get(), so no instance is shared between callers.
 */
package app.di;

public final class FetcherFactory implements Provider<Fetcher> {
    @Override
    public Fetcher get() {
        return new Fetcher();
    }
}
