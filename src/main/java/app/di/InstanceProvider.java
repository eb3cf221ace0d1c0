/*
 * Wraps one Application given at construction and returns that same instance from every get(),
 * unlike the factories that build anew on each call.
 */
package app.di;

import android.app.Application;

public final class InstanceProvider implements Provider<Application> {
    public final Application instance;

    public InstanceProvider(Application instance) {
        this.instance = instance;
    }

    @Override
    public Application get() {
        return instance;
    }
}
