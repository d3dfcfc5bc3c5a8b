package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Modifier;

/**
 * Forwards the confirmation to delete the given modifier.
 */
public final class ModifierAction implements TwoButtonDialog.ConfirmListener {

    public final DeleteModifierAction action;

    public final Modifier modifier;

    public ModifierAction(DeleteModifierAction action, Modifier modifier) {
        this.action = action;
        this.modifier = modifier;
    }

    /**
     * Both stored values are passed to deleteModifier unchanged; nothing is checked here.
     */
    @Override
    public final void onConfirm() {
        action.deleteModifier(modifier);
    }


}
