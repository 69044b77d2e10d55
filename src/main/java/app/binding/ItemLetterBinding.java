package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.View;
import androidx.annotation.NonNull;
import io.velbevio.R;

/**
 * View holder for a LinearLayout root, with a content layout and a itemLetterRecyclerTextView.
 */
public final class ItemLetterBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout itemLetter;

    @NonNull
    public final TextView itemLetterRecyclerTextView;

    public ItemLetterBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout itemLetter,
            @NonNull TextView itemLetterRecyclerTextView
    ) {
        // All three arguments are stored unchanged.
        this.root = root;
        this.itemLetter = itemLetter;
        this.itemLetterRecyclerTextView = itemLetterRecyclerTextView;
    }

    /** Binds the views of an inflated item_letter row. */
    @NonNull
    public static ItemLetterBinding bind(@NonNull View view) {
        LinearLayout root = (LinearLayout) view;
        // root is passed as itemLetter too, so both fields are the same view. The text view lookup
        // is unchecked and may give null.
        return new ItemLetterBinding(root, root, view.findViewById(R.id.itemLetterRecyclerTextView));
    }
}
