/*
 * Shows the host activity's user types as a vertical RecyclerView list and opens the permission
 * editor for the tapped type. The highlighted row index lives in selectedIndex; it is read back in
 * onCreate, set to a default in onActivityCreated on a fresh start and saved in
 * onSaveInstanceState. onCreateView sets up the list, and onActivityCreated then supplies the user
 * types and the adapter, which reads userTypes and selectedIndex directly from the fragment.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrRolePermissionActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.ColorRes;

import java.util.List;

public class RolePermissionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MgrRolePermissionActivity activity;
    private List<UserType> userTypes;
    /**
     * Position of the highlighted row, or -1 for none; taps move it only on the root screen.
     */
    private int selectedIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrRolePermissionActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start the first row is preselected on the root screen and no row otherwise;
        // after a restore the value read in onCreate is kept.
        if (savedInstanceState == null) {
            if (activity.isRootScreen()) {
                selectedIndex = 0;
            } else {
                selectedIndex = -1;
            }
        }
        // Fetched before the adapter is attached, since getItemCount reads its size.
        userTypes = activity.getUserTypes();

        UserTypeAdapter adapter = new UserTypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("chooseItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutResIds.fragmentMenuList, container, false);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        return rootView;
    }

    public class UserTypeAdapter extends RecyclerView.Adapter<UserTypeAdapter.UserTypeViewHolder> {

        public void handleRowClick(UserTypeViewHolder viewHolder, View view) {
            // A holder reports NO_POSITION while its row is being removed or has not been laid out
            // yet, and such clicks are ignored.
            int pos = viewHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // Only highlight the selected row when the activity asks for it
                if (activity.isRootScreen()) {
                    // Notifying both the old and the new position lets onBindViewHolder swap their
                    // backgrounds.
                    notifyItemChanged(selectedIndex);
                    selectedIndex = pos;
                    notifyItemChanged(selectedIndex);
                }
                UserType userType = userTypes.get(pos);
                activity.showPermissionEditor(userType.getId());
            }
        }

        @Override
        public void onBindViewHolder(UserTypeViewHolder holder, int position) {
            UserType userType = userTypes.get(position);
            holder.nameView.setText(userType.getName());
            // Backgrounds are set in both branches because recycled views keep the previous row's
            // background.
            if (selectedIndex == position) {
                holder.rowLayout.setBackgroundResource(ColorRes.selectedColor);
            } else {
                holder.rowLayout.setBackgroundResource(android.R.color.transparent);
            }
            holder.itemView.setOnClickListener(new app.ui.ItemClickHandler(this, holder));
        }

        @Override
        public UserTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new UserTypeViewHolder(activity.getLayoutInflater().inflate(LayoutIds2.itemUserType, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return userTypes.size();
        }

        /**
         * Caches the name text and the row layout whose background marks the selection.
         */
        public static class UserTypeViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final LinearLayout rowLayout;

            UserTypeViewHolder(View view) {
                super(view);
                nameView = view.findViewById(ResourceIds.userTypeName);
                rowLayout = view.findViewById(ResourceIds.userTypeRow);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("chooseItem", selectedIndex);
    }
}
