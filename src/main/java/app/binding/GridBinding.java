/*
 * Holds four views of a grid screen: the root, the frame around the grid, the GridLayout and a
 * divider. The constructor takes ten views and keeps four, so callers must pass them in this
 * order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

public final class GridBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout gridFrame;

    @NonNull
    public final GridLayout gridLayout;

    @NonNull
    public final View divider;

    public GridBinding(
            @NonNull ConstraintLayout root,
            @NonNull Space space,
            @NonNull FrameLayout gridFrame,
            @NonNull ImageView divider,
            @NonNull GridLayout gridLayout,
            @NonNull ImageView gridLayout2,
            @NonNull ImageView gridLayout3,
            @NonNull ImageView gridLayout4,
            @NonNull View gridLayout5,
            @NonNull ConstraintLayout gridLayout6
    ) {
        this.root = root;
        this.gridFrame = gridFrame;
        this.gridLayout = gridLayout;
        // divider is taken from gridLayout5, which is the one View-typed argument after root; the
        // ImageView parameter named divider is not stored.
        this.divider = gridLayout5;
    }
}
