package com.dormevo.ui.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    // Width of one column; the span count is derived from it
    private int columnWidth;

    // Set when the span count has to be computed again on the next layout
    private boolean needsSpanRecalc;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A non-positive columnWidth skips this, which also avoids dividing by zero below.
        if (needsSpanRecalc && columnWidth > 0) {
            int totalSpaceWidth;
            if (getOrientation() == VERTICAL) {
                totalSpaceWidth = getWidth() - getPaddingRight();
                totalSpaceWidth -= getPaddingLeft();
            } else {
                totalSpaceWidth = getHeight() - getPaddingTop();
                totalSpaceWidth -= getPaddingBottom();
            }
            // Never fewer than one span, even when the space is narrower than a column: 1000 / 300
            // gives 3, 200 / 300 gives 1.
            int spanCount = Math.max(1, totalSpaceWidth / columnWidth);
            setSpanCount(spanCount);
            needsSpanRecalc = false;
        }
        // Called after the span update so this pass uses the new count.
        super.onLayoutChildren(recycler, state);
    }

    protected AutoFitGridLayoutManager() {
        super(null, 1);
    }
}
