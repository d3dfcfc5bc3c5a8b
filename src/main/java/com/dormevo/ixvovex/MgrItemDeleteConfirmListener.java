/*
 * ConfirmDialog callback holding an activity and an item list: onConfirm passes both to
 * MgrItemActivity.saveKitchenNotesFor, while onCancel delegates to ConfirmUtils.onCancel with this
 * callback instance.
 */
package com.dormevo.ixvovex;

import java.util.List;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class MgrItemDeleteConfirmListener implements ConfirmDialog.ConfirmCallback {
    public final MgrItemActivity activity;
    public final List items;

    public MgrItemDeleteConfirmListener(MgrItemActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onConfirm() {
        MgrItemActivity.saveKitchenNotesFor(this.activity, this.items);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
