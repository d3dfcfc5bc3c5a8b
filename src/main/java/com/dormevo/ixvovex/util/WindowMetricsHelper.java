/*
 * A thin wrapper that returns the WindowManager's current window metrics, whose bounds
 * WindowBoundsHelper can then read.
 */
package com.dormevo.ixvovex.util;

import android.view.WindowManager;
import android.view.WindowMetrics;

// Requires API level 30.
public final class WindowMetricsHelper {

    public static WindowMetrics getWindowMetrics(WindowManager windowManager) {
        return windowManager.getCurrentWindowMetrics();
    }
}
