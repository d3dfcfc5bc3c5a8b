/*
 * Forwards a two-button dialog's confirm event to the static SiopListFragment.onConfirmed handler,
 * passing along the fragment this adapter was built with.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.SiopListFragment;

public final class ConfirmCallbackAdapter implements TwoButtonDialog.ConfirmListener {
	public final SiopListFragment fragment;

	public ConfirmCallbackAdapter(SiopListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		SiopListFragment.onConfirmed(fragment);
	}
}
