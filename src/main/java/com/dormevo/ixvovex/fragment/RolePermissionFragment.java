/*
 * Shows one role's permissions as an expandable list and lets the user edit them before saving.
 * Each group is a function, and each child is a detail bit inside that function's integer value.
 * onCreate takes the role id and any saved lists. onActivityCreated builds the id-to-name and
 * id-to-details maps from resource arrays and strips hidden details. It then either rebuilds the
 * adapter over the restored list or asks the presenter to load the role. loadRolePermissions and
 * applyResponse install a list and snapshot a deep copy for isUnchanged. Icon taps set or clear
 * bits on the live list, and the save button hands that list to the presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrRolePermissionActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.BitArrayUtil;
import com.dormevo.ixvovex.util.FunctionDetailFactory;

import app.util.ColorUtil;
import app.ui.helpers.LicenseManager;
import app.ui.helpers.DebouncedClickListener;
import app.util2.CrashReporter;
import app.presenter.RolePermissionPresenter;
import ui.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RolePermissionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used only when there is neither saved state nor arguments; a Bundle without the argument key
     * gives 0, not 1.
     */
    private int roleId = 1;
    private AppSettings settings;

    private RolePermissionPresenter presenter;
    private MgrRolePermissionActivity activity;

    /**
     * Keyed by function id and filled in onActivityCreated; the adapter constructor reads both
     * maps, so they must exist before any adapter is built.
     */
    private Map<Integer, String> functionNames;
    private Map<Integer, List<FunctionDetail>> functionDetails;
    private LicenseManager permissionHelper;

    private Button saveButton;
    private ExpandableListView listView;

    /**
     * The live list that the adapter trims and that the toggles change in place;
     * oldRolePermissions is the snapshot compared against it, and both survive in saved state.
     */
    private List<RolePermission> rolePermissions;
    private List<RolePermission> oldRolePermissions;

    /**
     * Reads the fragment's fields directly, so groups and children always reflect the current
     * rolePermissions list and its function values.
     */
    private class RolePermissionAdapter extends BaseExpandableListAdapter {

        private final int checkedColor;
        /**
         * When restricted, rows of functions other than 1006 are disabled; when locked, rows of
         * functions other than 1015 are disabled and get no toggle listener.
         */
        private boolean restricted;
        private boolean locked;

        private final LayoutInflater inflater;

        @SuppressWarnings("unchecked")
        RolePermissionAdapter() {
            // Map the function names with the function ids.
            // Then remove any functions with no details.
            Iterator<RolePermission> it = rolePermissions.iterator();
            while (it.hasNext()) {
                RolePermission item = it.next();
                int functionId = item.getFunctionId();
                item.setName(functionNames.get(functionId));

                // Copying into a fresh list keeps the role's detail list apart from the list held
                // in functionDetails.
                List<FunctionDetail> details = new ArrayList<>();
                try {
                    List<FunctionDetail> detailList = functionDetails.get(functionId);
                    if (detailList != null) {
                        details.addAll(detailList);
                    }
                } catch (Exception e) {
                    CrashReporter.recordErrorWithKeys(e,
                            new String[] { "data rolePermissionList", rolePermissions.toString() },
                            new String[] { "detailMap", functionDetails.toString() },
                            new String[] { "detailMap.get(functionId)", functionDetails.get(functionId).toString() },
                            new String[] { "item", item.toString() }
                    );
                }

                item.setDetails(details);
                // A function absent from functionDetails, such as 1030 when that setting is off,
                // ends with an empty list and is removed through the iterator, which avoids
                // ConcurrentModificationException.
                if (details.isEmpty()) {
                    it.remove();
                }
            }

            inflater = LayoutInflater.from(activity);
            checkedColor = ColorUtil.getAccentColor(context);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when groups are removed, so they are not
            // stable.
            return false;
        }

        @Override
        public FunctionDetail getChild(int groupPosition, int childPosition) {
            return rolePermissions.get(groupPosition).getDetails().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public RolePermission getGroup(int groupPosition) {
            return rolePermissions.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each listener
            // binds to the current group and detail only.
            convertView = inflater.inflate(LayoutIds2.itemRolePermission, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ResourceIds.ivCheck);
            holder.label = (TextView) convertView.findViewById(ResourceIds.tvName);
            holder.extraView = convertView.findViewById(ResourceIds.childIndent);
            holder.extraView.setVisibility(View.VISIBLE);

            final RolePermission rolePermission = rolePermissions.get(groupPosition);
            final FunctionDetail detail = rolePermission.getDetails().get(childPosition);
            // Example: a function value of 5 (binary 101) with detail 4 gives 5 & 4 = 4, so the
            // row is checked; with detail 2 it gives 0, so it is unchecked.
            if (hasFlag(rolePermission.getFunctionValue(), detail.getValue())) {
                holder.icon.setImageResource(DrawableResIds.icChecked);
                holder.icon.setColorFilter(checkedColor);
            } else {
                holder.icon.setImageResource(DrawableResIds.icUnchecked);
            }
            holder.label.setText(detail.getResId());

            if (rolePermission.getFunctionId() != 1006 && restricted) {
                convertView.setEnabled(false);
                holder.icon.setEnabled(false);
            }

            // Only this check decides whether the listener is attached; the restricted check above
            // only disables the views.
            if (rolePermission.getFunctionId() != 1015 && locked) {
                convertView.setEnabled(false);
                holder.icon.setEnabled(false);
            } else {
                holder.icon.setOnClickListener(new DebouncedClickListener(resources) {
                    @Override
                    protected void onDebouncedClick() {
                        // Example with value 5: clearing detail 4 gives 5 & ~4 = 1, and setting
                        // detail 2 gives 5 | 2 = 7. notifyDataSetChanged also redraws the group
                        // icon, which is derived from the same value.
                        if (hasFlag(rolePermission.getFunctionValue(), detail.getValue())) {
                            // This function has this detail so remove it.
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() & ~detail.getValue());
                        } else {
                            // Add this detail.
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() | detail.getValue());
                        }
                        RolePermissionAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return rolePermissions.get(groupPosition).getDetails().size();
        }

        @Override
        public int getGroupCount() {
            return rolePermissions.size();
        }


        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(LayoutIds2.itemRolePermission, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ResourceIds.ivCheck);
            holder.label = (TextView) convertView.findViewById(ResourceIds.tvName);
            holder.container = (LinearLayout) convertView.findViewById(ResourceIds.layoutGroup);

            final RolePermission rolePermission = rolePermissions.get(groupPosition);
            // Example with details 1, 2 and 4 and a value of 3: the union is 7 and 3 & 7 = 3 is
            // not 7, so not all; the mask is 0 and 3 is not 0, so not none, giving the partial
            // icon.
            if (hasAllDetails(rolePermission)) {
                holder.icon.setImageResource(DrawableResIds.icChecked);
                holder.icon.setColorFilter(checkedColor);
            } else if (hasNoDetails(rolePermission)) {
                holder.icon.setImageResource(DrawableResIds.icUnchecked);
            } else {
                holder.icon.setImageResource(DrawableResIds.icPartial);
                holder.icon.setColorFilter(checkedColor);
            }
            holder.label.setText(rolePermission.getName());

            if (rolePermission.getFunctionId() != 1006 && restricted) {
                convertView.setEnabled(false);
                holder.icon.setEnabled(false);
            }

            if (rolePermission.getFunctionId() != 1015 && locked) {
                convertView.setEnabled(false);
                holder.icon.setEnabled(false);
            } else {
                holder.icon.setOnClickListener(new DebouncedClickListener(resources) {
                    @Override
                    protected void onDebouncedClick() {
                        // A partial group goes to all set, and only a fully set group is cleared;
                        // bits outside the listed details are kept either way.
                        if (hasAllDetails(rolePermission)) {
                            // This function has all the details so remove them.
                            rolePermission.setFunctionValue(maskWithoutDetails(rolePermission));
                        } else {
                            // Add all details.
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() | unionOfDetails(rolePermission));
                        }
                        RolePermissionAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            // Expansion is toggled even on locked or restricted rows, since this listener sits
            // outside both checks.
            holder.container.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    if (!listView.isGroupExpanded(groupPosition)) {
                        listView.expandGroup(groupPosition);
                    } else {
                        listView.collapseGroup(groupPosition);
                    }
                }
            });

            return convertView;
        }

        /**
         * Filled anew in each getChildView or getGroupView call; container is set only for group
         * rows and extraView only for child rows.
         */
        public class ViewHolder {

            ImageView icon;
            TextView label;
            LinearLayout container;
            View extraView;

        }
    }

    /**
     * Decodes the licensed function ids; if any is 11201, the detail with value 4 is removed from
     * function 1010's list. This has to run before any adapter is built, since the adapter copies
     * these lists.
     */
    private void removeHiddenDetails() {
        int[] flags = BitArrayUtil.decode(this.permissionHelper.getFunctionIds());

        for (int flag : flags) {
            if (flag == 11201) {
                List<FunctionDetail> functionsM = functionDetails.get(1010);
                Iterator<FunctionDetail> it = functionsM.iterator();
                while (it.hasNext()) {
                    if (it.next().getValue() == 4) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The bits of all listed details. The group toggle adds them to the value, so any bit outside
     * the listed details stays, as it does with maskWithoutDetails.
     */
    private int unionOfDetails(RolePermission rolePermission) {
        int union = 0;
        for (FunctionDetail detail : rolePermission.getDetails()) {
            union |= detail.getValue();
        }
        return union;
    }

    /**
     * Clears each detail bit and keeps the rest. Example: value 13 (1101) with details 1 and 4
     * gives 13 & ~1 = 12, then 12 & ~4 = 8.
     */
    private int maskWithoutDetails(RolePermission rolePermission) {
        int functionValue = rolePermission.getFunctionValue();
        for (FunctionDetail detail : rolePermission.getDetails()) {
            functionValue &= ~detail.getValue();
        }
        return functionValue;
    }

    /**
     * With no details the union is 0 and this returns true, but the adapter drops such groups
     * first.
     */
    private boolean hasAllDetails(RolePermission rolePermission) {
        int union = unionOfDetails(rolePermission);
        return (rolePermission.getFunctionValue() & union) == union;
    }

    /**
     * True when clearing the detail bits changes nothing, meaning none of them was set.
     */
    private boolean hasNoDetails(RolePermission rolePermission) {
        int maskWithoutDetails = maskWithoutDetails(rolePermission);
        return rolePermission.getFunctionValue() == maskWithoutDetails;
    }

    /**
     * Every bit of detailValue must be set; a detailValue of 0 always returns true.
     */
    private boolean hasFlag(int value, int detailValue) {
        return (value & detailValue) == detailValue;
    }

    /**
     *
     * @return true if data is not changed, otherwise false
     */
    public boolean isUnchanged() {
        // Uses List.equals, comparing element by element in order, so the result depends on
        // RolePermission.equals.
        return rolePermissions.equals(oldRolePermissions);
    }

    @SuppressWarnings("unchecked")
    public void loadRolePermissions(List<RolePermission> rolePermissions) {
        // The caller's list object is kept and changed in place by both the adapter and the
        // toggles.
        this.rolePermissions = rolePermissions;
        // The baseline for isUnchanged is taken here, after the adapter trims the list and before
        // any toggle changes it.
        listView.setAdapter(new RolePermissionAdapter());
        oldRolePermissions = AppUtils.deepCopy(rolePermissions);
    }

    public void applyResponse(ApiResponse<List<RolePermission>> response) {
        this.rolePermissions = response.getData();
        // Same order as loadRolePermissions: the adapter trims the list before the deep copy
        // becomes the isUnchanged baseline.
        listView.setAdapter(new RolePermissionAdapter());
        oldRolePermissions = AppUtils.deepCopy(this.rolePermissions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set in onAttach, which runs earlier in the fragment lifecycle.
        presenter = activity.getPresenter();
        permissionHelper = new LicenseManager(activity);
        // The two arrays are parallel, so index i pairs an id with its name; an id skipped here is
        // missing from both maps and its group is later dropped.
        String[] functionValues = resources.getStringArray(LayoutIds.permissionFunctionNames);
        int[] functionIds = resources.getIntArray(LayoutIds.permissionFunctionIds);

        functionNames = new HashMap<>();
        functionDetails = new HashMap<>();
        for (int i = 0, size = functionIds.length; i < size; i++) {
            int functionId = functionIds[i];
            if (!settings.isKooxlEnable() && functionId == 1030) {
                continue;
            }
            functionNames.put(functionId, functionValues[i]);
            functionDetails.put(functionId, FunctionDetailFactory.getFunctionDetails(functionId));
        }

        // Has to run before the adapter is built on either path below.
        removeHiddenDetails();
        // On restore, the saved list with its unsaved toggles is shown again instead of being
        // reloaded, and the saved oldRolePermissions stays the baseline.
        if (savedInstanceState != null) {
            if (rolePermissions != null) {
                listView.setAdapter(new RolePermissionAdapter());
            }
        } else {
            // Retrieve role permissions.
            presenter.loadRolePermissions(roleId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a MgrRolePermissionActivity, because the cast throws
        // ClassCastException for any other activity.
        this.activity = (MgrRolePermissionActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            // Sends the live list as edited by the toggles, holding only the groups the adapter
            // kept.
            presenter.saveRolePermissions(roleId, rolePermissions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys match those written in onSaveInstanceState.
            roleId = savedInstanceState.getInt("chooseRole");
            rolePermissions = savedInstanceState.getParcelableArrayList("rolePermissionList");
            oldRolePermissions = savedInstanceState.getParcelableArrayList("oldRolePermissionList");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The argument key differs from the saved-state key used for the same role id.
                roleId = bundle.getInt("bundlePermission");
            }
        }
        // Created here because onActivityCreated, which runs later, reads it to decide whether
        // function 1030 is listed.
        settings = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentRolePermission, container, false);
        listView = (ExpandableListView) view.findViewById(ResourceIds.expandableListView);

        saveButton = (Button) view.findViewById(ResourceIds.btnSave);
        // The fragment is the listener, and onClick acts only when the view is this button.
        saveButton.setOnClickListener(this);
        ViewUtil.setupView(view.findViewById(ResourceIds.layoutContent));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseRole", roleId);
        // The casts require both lists to be ArrayLists whose items are Parcelable.
        outState.putParcelableArrayList("rolePermissionList", (ArrayList<? extends Parcelable>) rolePermissions);
        outState.putParcelableArrayList("oldRolePermissionList", (ArrayList<? extends Parcelable>) oldRolePermissions);
    }

}
