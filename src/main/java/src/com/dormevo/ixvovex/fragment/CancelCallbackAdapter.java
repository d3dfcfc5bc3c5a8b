package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;

/**
 * Turns a dialog confirm into OperationMenuHandler.triggerSubmit on the handler given at
 * construction.
 */
public final class CancelCallbackAdapter implements ButtonDialog.ButtonListener {
    public final OperationMenuHandler listener;

    public CancelCallbackAdapter(OperationMenuHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        OperationMenuHandler.triggerSubmit(listener);
    }
}
