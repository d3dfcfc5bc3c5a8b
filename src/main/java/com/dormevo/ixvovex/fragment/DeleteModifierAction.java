/*
 * Handles the confirm of a first dialog by opening a second two-button dialog that asks about
 * deleting one modifier and hands it a ModifierAction built from this object; deleteModifier
 * passes the modifier on to the fragment's presenter.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import common.CommonStringRes;
import com.dormevo.pos.bean.Modifier;

class DeleteModifierAction implements BaseDialog2.ConfirmListener {

	final Modifier modifier;
	final ModifierGroupFragment fragment;

	DeleteModifierAction(ModifierGroupFragment fragment, Modifier modifier) {
		this.fragment = fragment;
		this.modifier = modifier;
	}

	void deleteModifier(Modifier modifier) {
		fragment.presenter.deleteModifier(modifier);
	}

	@Override
	public void onConfirm() {
		// The string resource is a format pattern whose placeholder takes the modifier's name.
		String title = String.format(fragment.getString(CommonStringRes.confirmDeleteItem), modifier.getName());
		TwoButtonDialog.showTexts(fragment.activity, fragment.activity.getTitle(), title,
                new ModifierAction(this, modifier));
	}


}
