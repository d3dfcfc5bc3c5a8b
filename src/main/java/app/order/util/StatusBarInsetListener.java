/*
 * Pads a view's top by the status bar and sets its height to include the action bar, delegating
 * each dispatch to WindowInsetsHelper.
 */
package app.order.util;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class StatusBarInsetListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsHelper.applyStatusBarInset(view, insets);
    }
}
