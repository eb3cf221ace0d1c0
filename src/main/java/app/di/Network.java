/*
 * An empty final class; LibraryCallsTest passes Network::new as a provider, so each call yields a
 * new one.
 */
package app.di;

public final class Network {
}
