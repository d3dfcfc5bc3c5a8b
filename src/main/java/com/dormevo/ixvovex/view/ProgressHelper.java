package com.dormevo.ixvovex.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one wait indicator of a screen that waits on an outside service: show puts it up (replacing
 * one still showing), dismiss takes it down.
 */
public final class ProgressHelper {

    private static ProgressDialog dialog;

    private ProgressHelper() {
    }

    public static void show(Context context) {
        dismiss();
        dialog = ProgressDialog.show(context, null, null, true, false);
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
