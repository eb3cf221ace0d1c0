/*
 * Creates a new zi2 on each get() call, passing fresh store, fetcher and request handler instances
 * in that order.
 */
package app.di;

import w3.zi2;

public final class ProviderFactory implements Factory<zi2> {
    public final Provider<Store> storeProvider;
    public final Provider<Fetcher> fetcherProvider;
    public final Provider<RequestHandler> handlerProvider;

    /**
     * A FetcherFactory is accepted here but kept only as a Provider of Fetcher.
     */
    public ProviderFactory(Provider storeProvider, FetcherFactory fetcherProvider,
                    Provider handlerProvider) {
        this.storeProvider = storeProvider;
        this.fetcherProvider = fetcherProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public final zi2 get() {
        return new zi2(storeProvider.get(), fetcherProvider.get(), handlerProvider.get());
    }
}
