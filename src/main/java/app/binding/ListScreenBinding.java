/*
 * Holds a list screen's views: the back and add buttons, the title, a nested ToolbarFrameBinding,
 * the RecyclerView and an empty-state view. It has only a constructor, so callers find the views
 * and pass them in this order. The Space argument is the only one that is not stored.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListScreenBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final ImageView addButton;

    @NonNull
    public final TextView titleText;

    /**
     * A nested binding rather than a view, so the toolbar's own views are reached through its
     * fields.
     */
    @NonNull
    public final ToolbarFrameBinding toolbarFrame;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as View, so a view of any class can fill it.
     */
    @NonNull
    public final View emptyView;

    public ListScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull Space space,
            @NonNull ImageView backButton,
            @NonNull FrameLayout container,
            @NonNull LinearLayout listLayout,
            @NonNull ImageView addButton,
            @NonNull TextView titleText,
            @NonNull ToolbarFrameBinding toolbarFrame,
            @NonNull RecyclerView recyclerView,
            @NonNull View emptyView
    ) {
        this.root = root;
        this.backButton = backButton;
        this.container = container;
        this.listLayout = listLayout;
        this.addButton = addButton;
        this.titleText = titleText;
        this.toolbarFrame = toolbarFrame;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }
}
