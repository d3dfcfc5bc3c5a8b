/*
 * Supplies a back-press condition for a LoginActivity: shouldCloseApp returns whatever
 * LoginActivity's static shouldCloseApp reports for the captured activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class LoginActivityBooleanCallback
        implements BackPressRegistrar.BackPressCondition
{
    public final LoginActivity activity;

    public LoginActivityBooleanCallback(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp()
    {
        return LoginActivity.shouldCloseApp(this.activity);
    }
}
