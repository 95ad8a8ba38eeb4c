package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Spaces the cells of a grid: each cell gets half the spacing on every side, so neighbouring cells are
 * a whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // For example, 8dp at density 2.0 is 16 px, so 8 px per side. The cast truncates: 5dp at
        // density 1.5 gives 3 px.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Cells at the grid's border get only half a spacing against the RecyclerView's edge.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
