/*
 * Back-press condition whose answer is whatever DirectoryPickerActivity.closeActivity returns, so
 * that activity decides both the action and the result.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class DirectoryPickerBackHandler implements BackPressRegistrar.BackPressCondition {
    public final DirectoryPickerActivity activity;

    public DirectoryPickerBackHandler(DirectoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.closeActivity();
    }
}
