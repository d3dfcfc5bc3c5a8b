/*
 * Supplies a back-press condition for a BasePresenterActivity: shouldCloseApp returns what
 * BasePresenterActivity's static shouldCloseApp reports for the captured activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class WrappedBooleanCallback
        implements BackPressRegistrar.BackPressCondition {
    public final BasePresenterActivity activity;

    public WrappedBooleanCallback(BasePresenterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp()
    {
        return BasePresenterActivity.shouldCloseApp(this.activity);
    }
}
