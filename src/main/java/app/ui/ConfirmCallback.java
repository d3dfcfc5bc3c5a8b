/*
 * When the two-button dialog is confirmed, clears gifts on the owning MemberGiftFragment through
 * its static clearGiftsStatic method.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

public final class ConfirmCallback implements TwoButtonDialog.ConfirmListener {
    public final MemberGiftFragment owner;

    public ConfirmCallback(MemberGiftFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        MemberGiftFragment.clearGiftsStatic(owner);
    }
}
