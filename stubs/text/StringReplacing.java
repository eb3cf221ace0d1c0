// Stand-in for Kotlin's String.replace: literal, all occurrences.
package text;

public final class StringReplacing {

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
