/*
 * Confirm handler for the storage dialog. Confirming asks the system for storage permission with
 * the stored activity and request code; cancelling only runs the interface's default onCancel.
 */
package com.dormevo.ixvovex.util;

import android.app.Activity;

import app.dialog2.ConfirmDialog;

public final class StoragePermissionCallback implements ConfirmDialog.ConfirmCallback {
    public final Activity activity;
    public final int requestCode;

    public StoragePermissionCallback(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onConfirm() {
        PermissionHelper.requestStoragePermission(activity, requestCode);
    }

    @Override
    public void onCancel() {
        ConfirmDialog.ConfirmCallback.super.onCancel();
    }
}
