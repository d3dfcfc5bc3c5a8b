package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets through one click and drops the clicks that follow it within 700 ms,
 * so a double tap on a button starts its work only once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 700;

    private long lastClickTime;

    public SafeClickListener(Resources resources) {
    }

    public SafeClickListener(Context context) {
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick();
    }

    protected abstract void onSafeClick();
}
