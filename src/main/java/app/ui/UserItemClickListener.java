package app.ui;

import android.view.View;

/**
 * Per-row click listener. It keeps the holder rather than a bound index, so the adapter resolves
 * the row when the click happens.
 */
public final class UserItemClickListener implements View.OnClickListener {
    public final UserListFragment.UserListAdapter adapter;
    public final UserListFragment.UserListAdapter.UserViewHolder holder;

    public UserItemClickListener(UserListFragment.UserListAdapter adapter, UserListFragment.UserListAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        UserListFragment.UserListAdapter.onItemClick(adapter, holder, view);
    }
}
