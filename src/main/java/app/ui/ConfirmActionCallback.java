/*
 * On confirm, submits the captured item list through the fragment's submitItems; a cancel is
 * handed to ConfirmUtils.handleCancel with this callback.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

import java.util.List;

public final class ConfirmActionCallback implements ConfirmDialog.ConfirmCallback {

    public final WarehouseItemsFragment fragment;
    public final List items;

    public ConfirmActionCallback(WarehouseItemsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onConfirm() {
        fragment.submitItems(items);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.handleCancel(this);
    }
}
