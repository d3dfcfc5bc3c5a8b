/*
 * Forwards a two-button dialog's confirm to the member type fragment's static forwardSave, passing
 * the fragment given at construction.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

public final class DismissCallback implements TwoButtonDialog.ConfirmListener {
    public final MemberTypeFragment fragment;

    public DismissCallback(MemberTypeFragment owner) {
        this.fragment = owner;
    }

    @Override // app.dialog.TwoButtonDialog.ConfirmListener
    public final void onConfirm() {
        MemberTypeFragment.forwardSave(this.fragment);
    }
}
