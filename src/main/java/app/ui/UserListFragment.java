/*
 * Lists users in a RecyclerView for MgrUserActivity and reports a clicked user back to that
 * activity. The activity's presenter loads users, which arrive through onUsersLoaded. The list and
 * the selected row are kept in the saved state, so a recreated fragment shows them without
 * reloading. refreshList hides role-0 users from any viewer whose own role is not 0 and installs a
 * new inner adapter, which in dual-pane mode also highlights the clicked row through
 * selectedIndex.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.UserPresenter;
import com.dormevo.ixvovex.ColorIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserListFragment extends BaseFragment2 {

    private List<User> users;
    /**
     * Set in onActivityCreated; the adapter inflates rows with it, so rows can only be created
     * after that point.
     */
    private LayoutInflater inflater;
    private MgrUserActivity activity;

    /**
     * Position of the highlighted row, or -1 for none; saved as chooseItem.
     */
    private int selectedIndex = -1;

    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrUserActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("chooseItem");
            this.users = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentUserList, container, false);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        emptyView = view.findViewById(ResourceIds.emptyView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inflater = LayoutInflater.from(activity);
        UserPresenter presenter = activity.getPresenter();
        // After recreation, a saved list is shown without reloading. If none was saved, users are
        // loaded.
        if (savedInstanceState != null && this.users != null) {
            refreshList();
        } else {
            presenter.loadUsers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseItem", selectedIndex);
        outState.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) users);
    }

    public void onUsersLoaded(ApiResponse<List<User>> apiResponse) {
        // Cleared because the old position may not point at the same user in the new list.
        selectedIndex = -1;
        users = apiResponse.getData();
        refreshList();
    }

    public void refreshList() {
        // The emptiness check runs before filtering, so a list holding only role-0 users still
        // shows the RecyclerView, with no rows for a viewer whose role is not 0.
        if (this.users == null || this.users.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (this.users != null) {
                // Removal edits the list itself, so the saved state and later refreshes see the
                // shortened list; for example, users [A role 0, B role 1] viewed by a role-2 user
                // become [B].
                if (app.getCurrentUser().getRole() != 0) {
                    Iterator<User> iter = this.users.iterator();
                    while (iter.hasNext()) {
                        User u = iter.next();
                        if (u.getRole() == 0) {
                            iter.remove();
                        }
                    }
                }
            }

            // A fresh adapter over users on every refresh; it reads the outer fields directly.
            final UserListAdapter adapter = new UserListAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    class UserListAdapter extends RecyclerView.Adapter<UserListFragment.UserListAdapter.UserViewHolder> {

        public static void onItemClick(UserListAdapter adapter, UserViewHolder holder, View view) {
            adapter.handleClick(holder, view);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public UserListFragment.UserListAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType) {
            return new UserViewHolder(inflater.inflate(LayoutResIds.adapterUser, parent, false));
        }

        @Override
        public void onBindViewHolder(UserListFragment.UserListAdapter.UserViewHolder holder, int position) {

            // Both branches set the background because a recycled holder keeps whatever background
            // its previous row had.
            if (selectedIndex == position) {
                holder.rowLayout.setBackgroundResource(ColorIds.selectedBackground);
            } else {
                holder.rowLayout.setBackgroundResource(android.R.color.transparent);
            }
            final User user = users.get(position);
            holder.accountText.setText(user.getAccount());
            holder.roleText.setText(user.getRoleName());
            // A new listener is attached on each bind and tied to this holder, not to a fixed
            // position.
            holder.itemView.setOnClickListener(new UserItemClickListener(this, holder));
        }

        private void handleClick(UserViewHolder holder, final android.view.View view) {
            // The position is read at click time, so it reflects moves since binding; -1 means the
            // holder is no longer bound, and the click is then ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
                // Only dual-pane mode highlights: the old and new rows are both refreshed so the
                // highlight moves. selectUser runs in either mode.
                if (activity.isDualPane()) {
                    notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    notifyItemChanged(selectedIndex);
                }

                activity.selectUser(users.get(position));
            }
        }

        public static class UserViewHolder extends RecyclerView.ViewHolder {
            final TextView accountText;
            final TextView roleText;
            final RelativeLayout rowLayout;

            UserViewHolder(View itemView) {
                super(itemView);
                accountText = itemView.findViewById(ResourceIds.userAccount);
                roleText = itemView.findViewById(ResourceIds.userRole);
                rowLayout = itemView.findViewById(ResourceIds.userRow);
            }
        }
    }
}
