/*
 * Works out each cell's offsets from its adapter position and the grid's span count, counting
 * every item as one span; without a GridLayoutManager the count is 1, so each cell is its own
 * column.
 */
package com.zalvenor.dldjk.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid. The column count comes from the list's
 * GridLayoutManager; with includeEdge the outer edges get the same gap too.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final boolean mIncludeEdge;

    /**
     * @param spacing     间距（px）
     * @param includeEdge 是否包括边框的间距
     */
    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // Each cell gives up the same share of width, so all columns stay equally wide.
        if (mIncludeEdge) {
            // Example with spacing 30 and 3 columns: columns 0, 1 and 2 get left/right offsets of
            // 30/10, 20/20 and 10/30. Each cell gives up 40 px, and every inner gap is 10 + 20 =
            // 30.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            // Only the first row gets a top gap, while every row gets a bottom gap, so rows sit
            // spacing apart.
            if (position < spanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0, so each cell gives up 20
            // px; rows after the first take their gap on top.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
