/*
 * An empty final class with no state or behavior of its own.
 */
package app.di;

public final class RequestExtras {
}
