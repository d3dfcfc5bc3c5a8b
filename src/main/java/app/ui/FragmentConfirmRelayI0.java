/*
 * Keeps the fragment in a final public field set once by the constructor; the confirm callback
 * takes no arguments, so this field is the only context the static handler receives.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.MemberRewardFragment;

/**
 * On TwoButtonDialog confirmation, calls MemberRewardFragment.onDeleteConfirmed with the captured
 * fragment.
 */
public final class FragmentConfirmRelayI0 implements TwoButtonDialog.ConfirmListener {

    public final MemberRewardFragment fragment;

    public FragmentConfirmRelayI0(MemberRewardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        MemberRewardFragment.onDeleteConfirmed(fragment);
    }
}
