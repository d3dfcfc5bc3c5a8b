package app.ui;

import android.view.View;

/**
 * Row click listener. It passes its holder and the clicked view to RoleAdapter.onRoleClick for the
 * adapter it was built with.
 */
public final class ItemClickHandler implements android.view.View.OnClickListener {
    public final RolePermissionFragment.RoleAdapter adapter;
    public final RolePermissionFragment.RoleAdapter.RoleViewHolder holder;

    public ItemClickHandler(RolePermissionFragment.RoleAdapter adapter, RolePermissionFragment.RoleAdapter.RoleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        RolePermissionFragment.RoleAdapter.onRoleClick(this.adapter, this.holder, v);
    }
}
