package com.dormevo.ixvovex.dialog;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.User;

import app.dao.TaskRunner;
import app.dialog2.TextInputDialog5;

/**
 * Asks for a manager's PIN, the password a manager logs in with. A PIN of a user whose role is 0
 * or 1, the roles that keep the setting, database and purchase screens, lets the action run.
 */
public class ManagerPinDialog extends TextInputDialog5 {

    private OnPinValidListener onPinValidListener;

    public ManagerPinDialog(final Context context) {
        super(context);
        setTitle(R.string.msgInputPinTitle);
        setListener(pin -> {
            User user = new TaskRunner().getUserDao().findByPassword(pin, false);
            if (user != null && user.getRole() <= 1) {
                if (onPinValidListener != null) {
                    onPinValidListener.onPinValid();
                }
            } else {
                Toast.makeText(context, R.string.msgInvalidPin, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setOnPinValidListener(OnPinValidListener onPinValidListener) {
        this.onPinValidListener = onPinValidListener;
    }

    public interface OnPinValidListener {
        void onPinValid();
    }
}
