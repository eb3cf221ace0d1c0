// Stand-in for the Kotlin runtime's Intrinsics: the checks the decompiled code calls.
package runtime;

import java.util.Objects;

public final class Checks {

    public static void checkNotNullValue(Object value, String expression) {
        Objects.requireNonNull(value, expression + " must not be null");
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Objects.requireNonNull(value, "Parameter specified as non-null is null: " + name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
