/*
 * Mutable name paired with a count that starts at one.
 */
package app.di;

public final class IndexedName {
    public int count = 1;
    public String name;
}
