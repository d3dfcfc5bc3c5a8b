/*
 * A thin wrapper that returns the bounds rectangle reported by a WindowMetrics.
 */
package com.dormevo.ixvovex.util;

import android.graphics.Rect;
import android.view.WindowMetrics;

// Requires API level 30.
public final class WindowBoundsHelper {

    public static Rect getWindowBounds(WindowMetrics metrics) {
        return metrics.getBounds();
    }
}
