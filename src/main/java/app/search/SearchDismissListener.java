/*
 * When a dialog over the song list closes, restores the action bar spacer to the activity's saved
 * action bar height, clears the adapter's selected position and redraws every row.
 */
package app.search;

import android.content.DialogInterface;
import android.widget.Space;

import kotlin.jvm.internal.Intrinsics;

public final class SearchDismissListener implements DialogInterface.OnDismissListener {
    public final SongListActivity activity;

    public SearchDismissListener(SongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Space space = this.activity.getActivityBinding().actionBarSpace;
        Intrinsics.checkNotNullExpressionValue(space, "activityContactListBinding.actionBarSpace");
        // Changing the layout params alone has no visible effect until requestLayout is called on
        // the next line.
        space.getLayoutParams().height = this.activity.actionBarHeight;
        this.activity.getActivityBinding().actionBarSpace.requestLayout();
        this.activity.getAdapter().selectedPosition = null;
        this.activity.getAdapter().notifyDataSetChanged();
    }
}
