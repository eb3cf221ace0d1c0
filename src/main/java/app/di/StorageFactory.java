/*
 * Returns a new Storage from each get(), which is why two components built in turn never share
 * one.
 */
package app.di;

public final class StorageFactory implements Provider<Storage> {
    @Override
    public Storage get() {
        return new Storage();
    }
}
