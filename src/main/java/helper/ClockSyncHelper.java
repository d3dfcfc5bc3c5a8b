package helper;

import android.app.Activity;

import com.dormevo.ixvovex.POSApp;

/**
 * Keeps the app's idle clock in step with the screens: opening a screen counts as user activity
 * and restarts the idle timer.
 */
public class ClockSyncHelper {

    public ClockSyncHelper(Activity activity) {
        POSApp.getInstance().startIdleTimer();
    }
}
