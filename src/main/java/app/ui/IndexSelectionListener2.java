package app.ui;

/**
 * Passes the clicked group index, together with the owning fragment, to
 * ModifierGroupFragment.onGroupClicked.
 */
public final class IndexSelectionListener2 implements ModifierGroupFragment.ModifierGroupAdapter.OnItemClickListener {
    public final ModifierGroupFragment owner;

    public IndexSelectionListener2(ModifierGroupFragment modifierGroupFragment) {
        this.owner = modifierGroupFragment;
    }

    @Override
    public final void onItemClick(int i) {
        ModifierGroupFragment.onGroupClicked(this.owner, i);
    }
}
