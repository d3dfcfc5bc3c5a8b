package license;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Lays a category grid out as one row of fixed-width cells, one column per category, so it scrolls
 * sideways when the categories do not fit: 160 dp a cell and 12 px between cells.
 */
public final class GridLayoutHelper {

    private GridLayoutHelper() {
    }

    public static void apply(Activity activity, GridView grid, int count) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int columnWidth = (int) (160 * metrics.density);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.width = count * (columnWidth + 12);
        grid.setLayoutParams(params);
        grid.setColumnWidth(columnWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(count);
    }
}
