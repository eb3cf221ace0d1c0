/*
 * A marker interface that adds no methods, so a Factory is simply a Provider whose whole contract
 * is get().
 */
package app.di;

public interface Factory<T> extends Provider<T> {
}
