/*
 * Two-button dialog listener whose confirm calls deleteGroup on the ModifierGroupFragment given at
 * construction, and nothing else.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.ModifierGroupFragment;

public final class FragmentRefreshAction implements TwoButtonDialog.ConfirmListener {
    public final ModifierGroupFragment fragment;

    public FragmentRefreshAction(ModifierGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.deleteGroup();
    }
}
