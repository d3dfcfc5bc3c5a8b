/*
 * Shows MgrUserActivity's users in a RecyclerView, with an empty-state view, and marks one
 * selected row. On a fresh start, onActivityCreated asks the activity's UserPresenter to load
 * users, and the result arrives through onUsersLoaded. After recreation, the list and selected
 * position come back from the saved Bundle instead. showUsers filters the list by role and sets a
 * new adapter, and a row click moves the selection and passes the user to the activity's editor.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.UserPresenter;
import com.dormevo.ixvovex.ColorRes;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserListFragment extends BaseFragment {

    private List<User> users;
    private MgrUserActivity userActivity;
    private LayoutInflater inflater;
    /**
     * -1 means no row is selected, since no row position ever equals it in onBindViewHolder.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public void onUsersLoaded(ApiResponse<List<User>> response) {
        // A new load resets the selection, because the old position may point to a different user
        // in the new list.
        selectedPosition = -1;
        this.users = response.getData();
        showUsers();
    }

    /**
     * Drops the selection mark, e.g. when a new user is being added.
     */
    public void clearSelection() {
        // The old position is kept so that row is rebound and loses its highlight.
        int previous = selectedPosition;
        selectedPosition = -1;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(previous);
        }
    }

    public void showUsers() {
        if (this.users != null) {
            // users with role 0 are only listed for a logged-in user of role 0
            if (app.getCurrentUser().getRole() != 0) {
                // Filtering changes the list in place, so the removed users are also missing from
                // what onSaveInstanceState stores. The list from response.getData() must support
                // Iterator.remove.
                Iterator<User> it = this.users.iterator();
                while (it.hasNext()) {
                    if (it.next().getRole() == 0) {
                        it.remove();
                    }
                }
            }
        }
        // This covers both a null list and a list left empty by the role filter.
        if (this.users == null || this.users.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is set on each call, so every row rebinds against the current
            // selectedPosition.
            UserAdapter adapter = new UserAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // UserAdapter.onCreateViewHolder uses this inflater, so it has to be set before showUsers
        // runs, as it is here.
        inflater = LayoutInflater.from(userActivity);
        UserPresenter presenter = userActivity.getPresenter();
        // After recreation, onCreate has already restored users, so they are shown without asking
        // the presenter. A fresh start, or a recreation with no saved list, loads.
        if (savedInstanceState != null && this.users != null) {
            showUsers();
        } else {
            presenter.loadUsers();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userActivity = (MgrUserActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("chooseItem");
            users = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentUserList, container, false);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(
                recyclerView,
                userActivity
        );

        emptyView = view.findViewById(ResourceIds.emptyView);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseItem", selectedPosition);
        // The cast needs users to be an ArrayList or null; any other List type from getData throws
        // ClassCastException here.
        outState.putParcelableArrayList("listData", (ArrayList<User>) users);
    }

    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(inflater.inflate(LayoutIds2.itemUser, parent, false));
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            // Both branches set a background because holders are reused. For example, after row 2
            // is clicked, selectedPosition is 2, so row 2 gets the selected background and every
            // other row gets transparent.
            if (selectedPosition == position) {
                holder.itemLayout.setBackgroundResource(ColorRes.selectedItemBackground);
            } else {
                holder.itemLayout.setBackgroundResource(android.R.color.transparent);
            }
            User user = users.get(position);
            holder.accountText.setText(user.getAccount());
            holder.roleText.setText(user.getRoleName());

            holder.itemView.setOnClickListener(new app.ui.UserItemClickListener(this, holder));
        }

        public void onItemClicked(UserViewHolder holder, View v) {
            // getBindingAdapterPosition returns NO_POSITION for a holder that is no longer bound,
            // so such clicks are ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The highlight changes only when isRootScreen returns true, but the editor opens
                // in either case.
                if (userActivity.isRootScreen()) {
                    // Cancel the selection at previous position
                    notifyItemChanged(selectedPosition);
                    selectedPosition = pos;
                    notifyItemChanged(pos);
                }
                userActivity.showUserEditor(users.get(pos));
            }
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public static class UserViewHolder extends RecyclerView.ViewHolder {
            final RelativeLayout itemLayout;
            final TextView accountText;
            final TextView roleText;

            /**
             * All three ids must exist in the item layout, or the fields are null and
             * onBindViewHolder throws when it uses them.
             */
            UserViewHolder(View itemView) {
                super(itemView);
                accountText = itemView.findViewById(ResourceIds.tvAccount);
                roleText = itemView.findViewById(ResourceIds.tvRole);
                itemLayout = itemView.findViewById(ResourceIds.itemLayout);
            }
        }
    }
}
