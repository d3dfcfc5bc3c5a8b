/*
 * Passes a dialog's confirm press straight to the wrapped action, holding nothing but that
 * reference.
 */
package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;

/**
 * Adapts a ConfirmAction to ButtonDialog.ButtonListener. Confirming forwards to
 * ConfirmAction.notifyWorkspace.
 */
public final class DialogCallbackWrapper
		implements
			ButtonDialog.ButtonListener {
	/**
	 * Stored as given; a null action fails only when onConfirm runs.
	 */
	public final ConfirmAction confirmAction;

	public DialogCallbackWrapper(ConfirmAction confirmAction) {
		this.confirmAction = confirmAction;
	}

	@Override
	public
	final void onConfirm() {
		this.confirmAction.notifyWorkspace();
	}
}
