/*
 * Base activity over AppActivity that restarts the application's idle timer on every user
 * interaction and offers a view lookup whose type is inferred from the caller.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import base.AppActivity;

public abstract class BasePresenter extends AppActivity {

    <E extends View> E findViewByIdTyped(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        POSApp application = POSApp.getInstance();
        application.resetIdleTimer();
    }

}
