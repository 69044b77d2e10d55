package app.media;

import app.album.widget.GridSpacingItemDecoration;

/**
 * A plain vertical gap between the rows of a one-column list.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration {
    public SpaceItemDecoration(int spacing) {
        // 1 and false are fixed here, so callers choose only the spacing.
        super(1, spacing, false);
    }
}
