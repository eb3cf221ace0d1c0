// Stand-in for Kotlin's String.split and trim: empty fields are kept, limit 0 means no limit.
package text;

import java.util.ArrayList;
import java.util.List;

public final class StringSplitting {

    public static List<String> splitByStrings(CharSequence text, String[] delimiters) {
        return split(text.toString(), delimiters, false, 0);
    }

    public static List<String> splitByChars(int limit, String text, boolean ignoreCase, char[] delimiters) {
        // one delimiter string per char
        return split(text, new String(delimiters).split(""), ignoreCase, limit);
    }

    public static CharSequence trim(String text) {
        return text.strip();
    }

    private static List<String> split(String text, String[] delimiters, boolean ignoreCase, int limit) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        next:
        for (int i = 0; i < text.length() && (limit == 0 || parts.size() < limit - 1); i++) {
            for (String d : delimiters) {
                if (!d.isEmpty() && text.regionMatches(ignoreCase, i, d, 0, d.length())) {
                    parts.add(text.substring(start, i));
                    start = i + d.length();
                    i = start - 1;
                    continue next;
                }
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
