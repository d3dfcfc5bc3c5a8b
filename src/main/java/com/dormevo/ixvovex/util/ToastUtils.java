/*
 * Shows a long Toast through the application context from POSApp.getInstance(), from either a
 * string resource or given text. As with any Toast, calls need a thread with a Looper.
 */
package com.dormevo.ixvovex.util;

import android.widget.Toast;

import com.dormevo.ixvovex.POSApp;

public class ToastUtils {

    public static void showToastResource(int resId) {
        Toast.makeText(POSApp.getInstance().getApplicationContext(), POSApp.getInstance().getString(resId),
                Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message) {
        Toast.makeText(POSApp.getInstance().getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }
}
