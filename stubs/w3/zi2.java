// Stand-in for a library component built from a store, a fetcher and a request handler.
package w3;

import app.di.Fetcher;
import app.di.RequestHandler;
import app.di.Store;

public final class zi2 {
    public final Store store;
    public final Fetcher fetcher;
    public final RequestHandler handler;

    public zi2(Store store, Fetcher fetcher, RequestHandler handler) {
        this.store = store;
        this.fetcher = fetcher;
        this.handler = handler;
    }
}
