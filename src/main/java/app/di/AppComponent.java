/*
 * Bundles the application, main-thread handler, worker, request handler, network, storage,
 * component and store into one holder whose fields never change after construction. The
 * constructor only copies each argument into its final field. Nulls therefore pass through
 * unchecked, and each field holds whatever the caller built, whether shared or fresh.
 */
package app.di;

import android.app.Application;
import android.os.Handler;

import w3.zi2;

public final class AppComponent {
    public final Application application;
    public final Handler handler;
    public final Worker worker;
    public final RequestHandler requestHandler;
    public final Network network;
    public final Storage storage;
    public final zi2 component;
    public final Store store;

    public AppComponent(Application application, Handler handler, Worker worker, RequestHandler requestHandler,
                        Network network, Storage storage, zi2 component, Store store) {
        this.application = application;
        this.handler = handler;
        this.worker = worker;
        this.requestHandler = requestHandler;
        this.network = network;
        this.storage = storage;
        this.component = component;
        this.store = store;
    }
}
