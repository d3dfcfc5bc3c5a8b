package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.MemberGiftFragment;

/**
 * Calls MemberGiftFragment.onConfirmDelete with the captured fragment when the dialog is confirmed.
 */
public final class FragmentConfirmRelay implements TwoButtonDialog.ConfirmListener {

    public final MemberGiftFragment fragment;

    public FragmentConfirmRelay(MemberGiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        MemberGiftFragment.onConfirmDelete(fragment);
    }
}
