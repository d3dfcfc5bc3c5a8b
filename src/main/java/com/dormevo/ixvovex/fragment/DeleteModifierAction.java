package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import text.AppConstants;
import com.dormevo.pos.bean.Modifier;

/**
 * Asks a second yes/no question naming the modifier. The presenter deletes it only after that
 * confirmation.
 */
class DeleteModifierAction implements BaseDialog2.ConfirmListener {

	final Modifier modifier;
	final ModifierGroupFragment fragment;

	DeleteModifierAction(ModifierGroupFragment fragment, Modifier modifier) {
		this.fragment = fragment;
		this.modifier = modifier;
	}

	private void deleteModifier(Modifier modifier) {
		ModifierGroupFragment.getPresenter(fragment).deleteModifier(modifier);
	}

	@Override
	public void onConfirm() {
		String title = String.format(fragment.getString(AppConstants.deleteModifierFormat), modifier.getName());
		TwoButtonDialog.showTexts(ModifierGroupFragment.getActivity(fragment), ModifierGroupFragment.getActivity(fragment).getTitle(), title,
                () -> deleteModifier(modifier));
	}


}
