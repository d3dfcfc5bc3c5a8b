package app.order.util;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Adapter that installs applyImeBottomInset as a view's window-insets listener.
 */
public final class ImeBottomInsetListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsHelper.applyImeBottomInset(view, insets);
    }
}
