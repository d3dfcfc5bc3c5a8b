package s1;

import android.app.Activity;
import android.view.WindowManager;

import app.order.util.SettingsStore;

/**
 * Applies the display setting to a screen's window: in full-screen mode the status bar is hidden.
 */
public class ViewHelper {

    public ViewHelper(Activity activity) {
        if (new SettingsStore(activity).isFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
