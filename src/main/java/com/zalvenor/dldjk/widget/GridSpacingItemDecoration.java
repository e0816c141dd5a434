/*
 * Passes the spacing on to GridSpaceItemDecoration with its flag set to false, and adds nothing
 * else.
 */
package com.zalvenor.dldjk.widget;

import com.zalvenor.dldjk.helper.GridSpaceItemDecoration;

/**
 * Equal gaps between grid cells (px), none on the outer edges: {@link GridSpaceItemDecoration}
 * without the edge.
 */
public class GridSpacingItemDecoration extends GridSpaceItemDecoration {

    public GridSpacingItemDecoration(int spacing) {
        super(spacing, false);
    }
}
