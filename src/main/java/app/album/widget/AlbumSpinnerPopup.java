package app.album.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.album.entity.Album;

import io.velbevio.R;

import k.b.i.ListPopupWindow;

/**
 * Dropdown of albums tied to a name label. Picking a row dismisses the popup, refreshes the label,
 * then forwards the pick to itemSelectedListener if one is set.
 */
public class AlbumSpinnerPopup {

  // The popup to display a list of albums.
  public ListPopupWindow popup;
  // The view that displays the name of the current selected album.
  public TextView albumNameView;
  // The adapter backing the album list.
  public CursorAdapter cursorAdapter;

  // A listener to call whenever a new album is selected.
  public AdapterView.OnItemSelectedListener itemSelectedListener;

  /**
   * Sizes are in dp scaled by display density; e.g. at density 2.0 the 216 dp width becomes 432
   * px.
   */
  public AlbumSpinnerPopup(Context context) {
    final Resources resources = context.getResources();
    float density = resources.getDisplayMetrics().density;

    popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
    popup.p(true);
    popup.o((int) (((float) 216) * density)); // fixed width
    popup.j = (int) (16 * density);
    // Shift the popup upward.
    popup.g((int) (-48 * density));

    popup.u = new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateAlbumName(parent.getContext(), position);
        // Call item selected listener
        if (itemSelectedListener != null) {
          itemSelectedListener.onItemSelected(parent, view, position, id);
        }
      }
    };
  }

  /**
   * Precondition: cursorAdapter holds a cursor and position indexes one of its rows.
   */
  public final void updateAlbumName(Context context, int position) {
    popup.dismiss();

    final Cursor cursor = cursorAdapter.getCursor();
    cursor.moveToPosition(position);
    Album album = Album.fromCursor(cursor);
    String toShow = album.isAll() ? context.getString(R.string.album_name_all) : album.displayName;
    // The label starts hidden and fades in from alpha 0 the first time. Later picks only replace
    // its text.
    if (albumNameView.getVisibility() == View.VISIBLE) {
      albumNameView.setText(toShow);
    } else {
      final int duration = context.getResources().getInteger(android.R.integer.config_longAnimTime);
      // Fade in the album name.
      albumNameView.setAlpha(0);
      albumNameView.setVisibility(View.VISIBLE);
      albumNameView.setText(toShow);
      albumNameView.animate().alpha(1f).setDuration(duration).start();
    }
  }

}
