/*
 * Item decoration that gives every RecyclerView item the same padding on all four sides.
 */
package helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset on every side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(int spacingPx) {
        this.spacing = spacingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both neighbours add their own offset, so with 8 px the gap between items is 16 px but
        // only 8 px at the edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
