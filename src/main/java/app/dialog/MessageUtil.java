package app.dialog;

import android.content.Context;

/**
 * Shows a plain message in the app's message dialog; OK only closes it.
 */
public class MessageUtil {

    public interface Callback {
        void onSuccess();
    }

    public interface OnActionListener extends MessageDialog.ActionListener {
    }

    public static void showMessage(Context context, CharSequence message) {
        MessageDialog.showCancelable(context, message, true, null);
    }
}
