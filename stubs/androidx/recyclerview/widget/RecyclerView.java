// Stand-in for AndroidX RecyclerView: a plain view with its label for messages.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class RecyclerView extends View {
    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * AndroidX also appends the adapter, layout manager and context.
     */
    public String exceptionLabel() {
        return " " + super.toString();
    }
}
