/*
 * Turns a group-row click from the modifier group adapter into a call on the fragment given at
 * construction. The index is passed through unchanged.
 */
package app.ui;

import app.settings.ModifierGroupFragment;

/**
 * Passes the clicked group index to the owning fragment's
 * ModifierGroupFragment.onGroupSelected.
 */
public final class IndexSelectionListener2 implements ModifierGroupFragment.ModifierGroupAdapter.OnGroupClickListener {
    public final ModifierGroupFragment owner;

    public IndexSelectionListener2(ModifierGroupFragment modifierGroupFragment) {
        this.owner = modifierGroupFragment;
    }

    @Override
    public final void onClick(int i) {
        this.owner.onGroupSelected(i);
    }
}
