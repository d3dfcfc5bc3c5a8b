package dialog;

import android.content.Context;

import com.dormevo.ixvovex.R;

/**
 * Opened from the account login screen's forgot-password link. The password is kept on the
 * account server, so the dialog only shows the notice; the reset itself is the server's.
 */
public class ForgetPasswordDialog extends TextDialog {

    public ForgetPasswordDialog(Context context) {
        super(context, null);
        setMessage(R.string.forgotPassword);
    }
}
