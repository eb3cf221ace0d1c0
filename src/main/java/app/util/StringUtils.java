/*
 * Two helpers that append to the caller's StringBuilder and return all of its contents, earlier
 * text included: a RecyclerView's exceptionLabel, or two strings in order.
 */
package app.util;

import androidx.recyclerview.widget.RecyclerView;

public final class StringUtils {

    public static String appendView(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    public static String appendPair(StringBuilder builder, String left, String right) {
        builder.append(left);
        builder.append(right);
        return builder.toString();
    }
}
