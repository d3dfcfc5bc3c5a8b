package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.KitchenNoteFragment;

/**
 * Calls KitchenNoteFragment.deleteNote on the held fragment when the two-button dialog that
 * confirms the delete is confirmed.
 */
public final class PosFragmentReleaseCallback implements TwoButtonDialog.ConfirmListener {
    public final KitchenNoteFragment fragment;
    public PosFragmentReleaseCallback(KitchenNoteFragment fragment) { this.fragment = fragment; }
    @Override
    public final void onConfirm() {
        this.fragment.deleteNote();
    }
}
