/*
 * Ties one view holder to its adapter so that a click on the row view reaches the adapter's
 * onItemClicked along with that holder and the clicked view.
 */
package app.ui;

import android.view.View;

import app.settings.UserListFragment;

public final class UserItemClickListener implements View.OnClickListener {
    public final UserListFragment.UserAdapter adapter;
    public final UserListFragment.UserAdapter.UserViewHolder holder;

    public UserItemClickListener(UserListFragment.UserAdapter adapter, UserListFragment.UserAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemClicked(holder, view);
    }
}
