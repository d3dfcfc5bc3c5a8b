package f2;

import android.content.Context;
import android.view.MenuItem;

import com.dormevo.ixvovex.util.DebouncedMenuItemListener;

/**
 * A popup menu listener that drops a click following another within 300 ms and logs each item
 * clicked. A screen overrides the one hook it handles the item in: onItemClick,
 * onMenuItemSelected or handleMenuItem.
 */
public abstract class MenuItemClickListener extends DebouncedMenuItemListener {

    public MenuItemClickListener(Context context) {
        super(context.getResources());
    }

    @Override
    protected void onItemSelected(MenuItem menuItem) {
        onItemClick(menuItem);
    }

    protected void onItemClick(MenuItem item) {
        onMenuItemSelected(item);
    }

    protected void onMenuItemSelected(MenuItem item) {
        handleMenuItem(item);
    }

    protected void handleMenuItem(MenuItem item) {
    }
}
