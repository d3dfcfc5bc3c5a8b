/*
 * Popup menu listener that drops any selection within 300 ms of the previous one. Each accepted
 * selection is logged by resource name and then handed to onItemSelected.
 */
package com.dormevo.ixvovex.util;

import android.content.res.Resources;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import app.util2.AnalyticsHelper;

public abstract class DebouncedMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final Resources resources;
    /**
     * Static and separate from the click listener's timer, so all popup menus share one 300 ms
     * window.
     */
    private static long lastClickTime;

    public DebouncedMenuItemListener(Resources resources) {
        this.resources = resources;
    }

    private static boolean isTooFrequent() {
        boolean tooFrequent = (System.currentTimeMillis() - lastClickTime) < 300L;
        lastClickTime = System.currentTimeMillis();
        return tooFrequent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A dropped selection returns false, reporting it as not handled.
        if (isTooFrequent()) return false;
        String name;
        try {
            // An item id with no resource name is logged as its number instead.
            name = resources.getResourceName(menuItem.getItemId());
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(menuItem.getItemId());
        }
        AnalyticsHelper.logContentSelected("onMenuItemClick", name);
        onItemSelected(menuItem);
        return true;
    }

    protected abstract void onItemSelected(MenuItem menuItem);
}
