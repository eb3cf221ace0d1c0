/*
 * Builds a new AppComponent on each get() call by taking one instance from each injected provider
 * and joining them with the main-thread Handler and the Worker held in static fields of
 * TrackState. Both statics must be assigned before get() runs, because checkNotNull throws when
 * either is null. The constructor takes concrete factory types for some slots but stores every
 * argument as a plain Provider, so get() relies only on the Provider interface.
 */
package app.di;

import android.app.Application;
import android.os.Handler;

import app.mapview.TrackState;
import kotlin.jvm.internal.Intrinsics;
import w3.zi2;

public final class AppComponentFactory implements Factory<AppComponent> {
    public final Provider<Application> applicationProvider;
    public final Provider<Cache> cacheProvider;
    public final Provider<RequestHandler> handlerProvider;
    public final Provider<Network> networkProvider;
    public final Provider<Storage> storageProvider;
    public final Provider<zi2> componentProvider;
    public final Provider<Store> storeProvider;

    public AppComponentFactory(InstanceProvider applicationProvider, Provider cacheProvider, Provider handlerProvider,
                        Provider networkProvider, StorageFactory storageProvider,
                        ProviderFactory componentProvider, Provider storeProvider) {
        this.applicationProvider = applicationProvider;
        this.cacheProvider = cacheProvider;
        this.handlerProvider = handlerProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.componentProvider = componentProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public final AppComponent get() {
        Application application = applicationProvider.get();
        // The cache is resolved but not passed on
        cacheProvider.get();
        // TrackState is read when get() is called, not when the factory is built, so a factory
        // created early still sees values assigned later.
        Handler handler = TrackState.mainHandler;
        Intrinsics.checkNotNull(handler);
        Worker worker = TrackState.worker;
        Intrinsics.checkNotNull(worker);
        return new AppComponent(
                application,
                handler,
                worker,
                handlerProvider.get(),
                networkProvider.get(),
                storageProvider.get(),
                componentProvider.get(),
                storeProvider.get()
        );
    }
}
