/*
 * Before each layout pass, resets the grid's span count to how many fixed-width columns (or rows,
 * when horizontal) fit in the padded space. The grid therefore follows the view's size.
 */
package com.dormevo.ixvovex.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {
    /**
     * Span recalculation is skipped while this is zero or less.
     */
    private int columnWidth;
    private boolean columnWidthPending;
    private boolean sizeChanged;
    private int lastWidth;


    @Override
    // recalculate number of rows/columns based on actual layout size
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // view width
        int width = getWidth();

        // view height
        int height = getHeight();

        // A width change, including the first layout after construction when lastWidth is 0,
        // forces a recount even without a pending column width.
        if (width != lastWidth) {
            this.sizeChanged = true;
            lastWidth = width;
        }

        if (columnWidth > 0 && ((columnWidthPending && (width > 0) && (height > 0)) || sizeChanged)) {
            // orientation
            int orientation = getOrientation();

            // space available for items (along scrolling dimension)
            int space;
            if (orientation == VERTICAL) {
                space = width - getPaddingRight() - getPaddingLeft();
            } else {
                space = height - getPaddingTop() - getPaddingBottom();
            }

            // number of columns/rows to fit screen width/height
            setSpanCount(Math.max(1, space / columnWidth));
            columnWidthPending = false;
            sizeChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Starts with a single span and no context; the real count comes from the first layout pass.
     */
    protected GridAutoFitLayoutManager() {
        super(null, 1);
    }
}
