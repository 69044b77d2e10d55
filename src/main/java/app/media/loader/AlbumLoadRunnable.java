/*
 * Reapplies a saved album position to the activity's album list and popup, then builds the Album
 * at that row and passes it on.
 */
package app.media.loader;

import android.database.Cursor;

import app.album.entity.Album;

import com.zhihu.matisse.ui.MatisseActivity;

public class AlbumLoadRunnable implements Runnable {
  public final MatisseActivity activity;
  public final Cursor cursor;

  public AlbumLoadRunnable(MatisseActivity activity, Cursor cursor) {
    this.activity = activity;
    this.cursor = cursor;
  }

  @Override public void run() {
    // The cursor must be moved first, because Album.fromCursor reads whichever row the cursor is
    // on.
    cursor.moveToPosition(activity.u.d);
    activity.x.popup.q(activity.u.d);
    activity.x.updateAlbumName(activity, activity.u.d);
    Album album = Album.fromCursor(cursor);
    album.isAll();
    activity.a0(album);
  }
}
