/*
 * Gives RecyclerView grid cells even gaps by setting each child's left, right and top offsets from
 * its column in the adapter.
 */
package app.album.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  public int columnCount;
  public int spacing;

  public GridSpacingItemDecoration(int columnCount, int spacing, boolean paddingIncluded) {
    this.columnCount = columnCount;
    this.spacing = spacing;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.ViewHolder decoratedChild = parent.getChildViewHolder(view);

    int position = -1;
    if (decoratedChild != null) {
      position = decoratedChild.getAdapterPosition();
    }

    int column = position % columnCount;

    // Each cell's left and right insets split spacing by column so every gap is equal; with 3
    // columns and spacing 12, column 1 gets left 1*12/3 = 4 and right 12 - 2*12/3 = 4.
    outRect.left = (column * spacing) / columnCount;
    outRect.right = spacing - (((column + 1) * spacing) / columnCount);

    if (position >= columnCount) {
      // items below the first row get spacing above them
      outRect.top = spacing;
    }
  }
}
