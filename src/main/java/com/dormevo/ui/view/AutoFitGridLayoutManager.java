package com.dormevo.ui.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    // Width of one column; the span count is derived from it
    private int columnWidth;

    // Set when the span count has to be computed again on the next layout
    private boolean needsSpanRecalc;

    @Override
    public void e1(RecyclerView.v_2 recycler, RecyclerView.z_2 state) {
        // A non-positive columnWidth skips this, which also avoids dividing by zero below.
        if (needsSpanRecalc && columnWidth > 0) {
            int totalSpaceWidth;
            if (u2() == VERTICAL) {
                totalSpaceWidth = u0() - getPaddingRight();
                totalSpaceWidth -= getPaddingLeft();
            } else {
                totalSpaceWidth = g0() - getPaddingTop();
                totalSpaceWidth -= getPaddingBottom();
            }
            // Never fewer than one span, even when the space is narrower than a column: 1000 / 300
            // gives 3, 200 / 300 gives 1.
            int spanCount = Math.max(1, totalSpaceWidth / columnWidth);
            j3(spanCount);
            needsSpanRecalc = false;
        }
        // Called after the span update so this pass uses the new count.
        super.e1(recycler, state);
    }

    protected AutoFitGridLayoutManager() {
        super(null, 0);
    }
}
