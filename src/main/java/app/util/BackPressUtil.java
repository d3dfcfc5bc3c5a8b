/*
 * Lets a screen consume back presses while a caller-supplied condition holds. It does this with a
 * callback registered on the given dispatcher and bound to the owner's lifecycle.
 */
package app.util;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public final class BackPressUtil {
    public interface BackPressCondition {
        boolean shouldIntercept();
    }

    // Unless the condition handles it, the callback disables itself and passes the back press on
    public static void addBackPressGuard(final LifecycleOwner owner, final OnBackPressedDispatcher dispatcher, final BackPressCondition condition) {
        dispatcher.addCallback(owner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!condition.shouldIntercept()) {
                    // Disabling must come before re-dispatching, or the dispatcher would hand the
                    // same press straight back to this callback and recurse. Nothing here enables
                    // it again, so later presses skip the condition.
                    setEnabled(false);
                    dispatcher.onBackPressed();
                }
            }
        });
    }
}
