package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * View holder for a LinearLayout root, with a content layout and a label.
 */
public final class LinearPairBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView label;

    public LinearPairBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView label
    ) {
        // All three arguments are stored unchanged.
        this.root = root;
        this.contentLayout = contentLayout;
        this.label = label;
    }
}
