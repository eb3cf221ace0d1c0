/*
 * An empty final class that StorageFactory builds anew on every get() call.
 */
package app.di;

public final class Storage {
}
