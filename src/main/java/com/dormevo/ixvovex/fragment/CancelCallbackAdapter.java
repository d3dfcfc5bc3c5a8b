package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;

/**
 * Turns a dialog confirm into submitOperation on the InventoryOperationFragment2 menu handler
 * given at construction.
 */
public final class CancelCallbackAdapter implements ButtonDialog.ButtonListener {
    public final InventoryOperationFragment2.OperationMenuHandler listener;

    public CancelCallbackAdapter(InventoryOperationFragment2.OperationMenuHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        listener.submitOperation();
    }
}
