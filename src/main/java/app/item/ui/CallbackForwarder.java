/*
 * Forwards a confirm from the two-button dialog by calling deleteItem on the fragment it was built
 * with.
 */
package app.item.ui;

import app.dialog.TwoButtonDialog;

// Anonymous stub for the confirm dialog listener.
public final class CallbackForwarder implements TwoButtonDialog.ConfirmListener {
    public final ItemEditFragment fragment;

    public CallbackForwarder(ItemEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.deleteItem();
    }
}
