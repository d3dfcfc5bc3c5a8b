/*
 * Base for the app's screens: it adds a typed view lookup and restarts the app-wide idle timer on
 * each user interaction.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import base.AppActivity;

public abstract class BaseActivity extends AppActivity {

    <E extends View> E findView(int id) {
        // The generic return type saves callers a cast, and a mismatched type throws
        // ClassCastException at the call site.
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        POSApp.getInstance().startIdleTimer();
    }

}
