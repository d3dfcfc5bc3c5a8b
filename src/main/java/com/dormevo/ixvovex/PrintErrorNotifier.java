package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a failed print job's error message; posted to the main thread by PrintJobService.
 */
final class PrintErrorNotifier implements Runnable {

    private final Context context;
    private final int errorCode;

    PrintErrorNotifier(Context context, int errorCode) {
        this.context = context;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
    }
}
