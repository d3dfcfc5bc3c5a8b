/*
 * Shows the host activity's user types as a horizontal list and highlights the selected row. The
 * selected index is saved in the instance state and restored in onCreate; on a fresh start
 * onActivityCreated picks it instead. Tapping a row moves the highlight, but only while the host
 * reports a selection, and then sends the user type's id to the host.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.ColorIds;

import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrRolePermissionActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

public class RolePermissionFragment extends BaseFragment2 {

    private MgrRolePermissionActivity activity;

    /**
     * Row to highlight, or -1 for none; it survives rotation under the "chooseItem" key.
     */
    private int selectedIndex;
    private List<UserType> userTypes;

    private RecyclerView roleList;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The default is chosen only on a fresh start, so a restored index from onCreate is not
        // overwritten.
        if (savedInstanceState == null) {
            // if no selection
            if (!activity.hasSelection()) {
                selectedIndex = -1;
            } else {
                // default select first
                selectedIndex = 0;
            }
        }

        // update user type list
        userTypes = activity.getUserTypes();
        // A new adapter is set each time so the list shows the freshly read user types.
        RoleAdapter adapter = new RoleAdapter();
        roleList.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrRolePermissionActivity) activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the row saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("chooseItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.mgr_fragment_user_type_role, container, false);
        roleList = rootView.findViewById(ViewIds.roleList);
        // onAttach has already run, so activity is set for the layout setup.
        RecyclerLayouts.setupHorizontalList(roleList, activity);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the index keeps the highlight across configuration changes such as rotation.
        super.onSaveInstanceState(outState);
        //change orientation to save selected item
        outState.putInt("chooseItem", selectedIndex);
    }

    class RoleAdapter extends RecyclerView.Adapter<RolePermissionFragment.RoleAdapter.RoleViewHolder> {

        public static class RoleViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final LinearLayout selectionBackground;

            RoleViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(ViewIds.roleName);
                selectionBackground = (LinearLayout) itemView.findViewById(ViewIds.roleSelection);
            }
        }

        @Override
        public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(LayoutResIds.mgr_list_item_user_type_role, parent, false);
            return new RoleViewHolder(view);
        }

        public static void onRoleClick(final RoleAdapter adapter, final RoleViewHolder viewHolder, final View view) {
            adapter.handleRoleClick(viewHolder, view);
        }

        private void handleRoleClick(final RoleViewHolder viewHolder, final View view) {
            // -1 is RecyclerView.NO_POSITION, returned when the holder is not bound to a row; such
            // taps are ignored.
            int position = viewHolder.getBindingAdapterPosition();
            if (position != -1) {
                // Both the old and the new rows are notified so each rebinds with the right
                // background. For example, with index 0, a tap on row 2 repaints row 0 as
                // transparent and row 2 as selected. The host's selectUserType is called whether
                // or not the highlight moves.
                if (activity.hasSelection()) {
                    notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    notifyItemChanged(position);
                }
                UserType userType = userTypes.get(position);
                activity.selectUserType(userType.getId());
            }
        }

        @Override
        public void onBindViewHolder(final RoleViewHolder holder, int position) {
            UserType type = userTypes.get(position);
            holder.nameText.setText(type.getName());

            // highlight the selected item
            if (selectedIndex == position) {
                // Exactly one row, the one matching selectedIndex, gets the selected color; -1
                // leaves every row transparent.
                holder.selectionBackground.setBackgroundResource(ColorIds.selectedRoleBackground);
            } else {
                holder.selectionBackground.setBackgroundResource(android.R.color.transparent);
            }

            // A new listener is attached on every bind, so recycled views always carry their
            // current holder.
            holder.itemView.setOnClickListener(new ItemClickHandler(RolePermissionFragment.RoleAdapter.this, holder));
        }

        @Override
        public int getItemCount() {
            return userTypes.size();
        }

        private RoleAdapter() {
        }
    }
}
