package app.ui;

import android.view.View;

import app.settings.RolePermissionFragment;

/**
 * Row click listener. It passes its holder and the clicked view to UserTypeAdapter.handleRowClick for the
 * adapter it was built with.
 */
public final class ItemClickHandler implements android.view.View.OnClickListener {
    public final RolePermissionFragment.UserTypeAdapter adapter;
    public final RolePermissionFragment.UserTypeAdapter.UserTypeViewHolder holder;

    public ItemClickHandler(RolePermissionFragment.UserTypeAdapter adapter, RolePermissionFragment.UserTypeAdapter.UserTypeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        adapter.handleRowClick(this.holder, v);
    }
}
