/*
 * Bridges ConfirmDialog's callback to one InventoryAdjustFragment3 fixed at construction. Confirm
 * goes through the static submit helper with that fragment. On cancel, handleCancel receives this
 * listener itself, not the fragment.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.ixvovex.fragment.InventoryAdjustFragment3;

/**
 * Confirm calls InventoryAdjustFragment3.submit with the held fragment. Cancel is handed to
 * ConfirmUtils.handleCancel.
 */
public final class ConfirmCancelListener implements ConfirmDialog.ConfirmCallback {
    public final InventoryAdjustFragment3 fragment;

    public ConfirmCancelListener(InventoryAdjustFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        InventoryAdjustFragment3.submit(fragment);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.handleCancel(this);
    }
}
