/*
 * Click listener that drops any click arriving within 700 ms of the previous one and passes the
 * rest to onDebouncedClick.
 */
package com.dormevo.ixvovex.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so every instance shares the 700 ms window, across different views.
     */
    private static long lastClickTime;

    private static boolean isTooFrequent() {
        boolean tooFrequent = (System.currentTimeMillis() - lastClickTime) < 700L;
        // Updated even for a dropped click, so taps every 500 ms keep being dropped.
        lastClickTime = System.currentTimeMillis();
        return tooFrequent;
    }

    @Override
    public void onClick(View view) {
        if (isTooFrequent()) return;
        onDebouncedClick();
    }

    protected abstract void onDebouncedClick();
}
