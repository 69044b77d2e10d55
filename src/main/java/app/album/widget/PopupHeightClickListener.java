/*
 * Sizes and shows the album popup each time the spinner is tapped, so the height reflects the
 * album count at that moment.
 */
package app.album.widget;

import android.view.View;

import io.velbevio.R;

import k.b.i.ListPopupWindow;

public class PopupHeightClickListener implements View.OnClickListener {

  public final AlbumSpinnerPopup spinner;

  public PopupHeightClickListener(AlbumSpinnerPopup spinner) {
    this.spinner = spinner;
  }

  @Override public void onClick(View v) {
    // Set dropdown height at the time when spinner is clicked.
    int albumItemHeight = v.getResources().getDimensionPixelSize(R.dimen.album_item_height);
    final ListPopupWindow popup = spinner.popup;
    // Height is rows times R.dimen.album_item_height, capped at six rows: with 120 px rows, 10
    // albums give 720 px and 3 albums give 360 px.
    final int height =
        spinner.cursorAdapter.getCount() > 6 ? 6 * albumItemHeight : spinner.cursorAdapter.getCount() * albumItemHeight;
    // Per the message, negative values other than -1 and -2 are rejected.
    if (height < 0 && -2 != height && -1 != height) {
      throw new IllegalArgumentException(
          "Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
    }
    popup.h = height;
    spinner.popup.Y();
  }
}
