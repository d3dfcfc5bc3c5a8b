/*
 * Edits permissions per user type, using a user type list and a permission editor. onCreate sets
 * rootScreen from whether the detail pane exists and is visible, creates both fragments and asks
 * the presenter for user types. The fragments are attached only once onUserTypesLoaded stores the
 * types, so getUserTypes returns null before that. showPermissionEditor swaps in a new editor for
 * a chosen id, and load and save results go to whichever editor the field holds.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import app.settings.RolePermissionFragment;

import app.presenter.RolePermissionPresenter;
import resources.ResourceIds;

import java.util.List;

public class MgrRolePermissionActivity extends ConfirmExitActivity<MgrRolePermissionActivity, RolePermissionPresenter> {

    private List<UserType> userTypes;
    private com.dormevo.ixvovex.fragment.RolePermissionFragment permissionFragment;
    private RolePermissionFragment userTypeFragment;

    private void showFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ViewIds.listPane, userTypeFragment);
        if (rootScreen)
            ft.replace(ViewIds.detailPane, permissionFragment);
        ft.commit();
    }


    @Override
    protected boolean needsExitConfirm() {
        // An editor that is off screen or unchanged needs no exit confirmation.
        return permissionFragment != null && permissionFragment.isVisible() && !permissionFragment.isUnchanged();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleRolePermission);
        setContentView(LayoutIds.activityRolePermission);
        View v = findViewById(ViewIds.detailPane);
        // A layout without a visible detail pane counts as single-pane, and every later
        // transaction picks its pane from this flag.
        rootScreen = v != null && v.getVisibility() == View.VISIBLE;
        userTypeFragment = new RolePermissionFragment();
        permissionFragment = new com.dormevo.ixvovex.fragment.RolePermissionFragment();
        // Both fragments are created before loading, but showFragments attaches them only after
        // the response arrives.
        presenter.loadUserTypes();
    }
    @Override
    protected RolePermissionPresenter createPresenter() {
        return new RolePermissionPresenter(this);
    }

    public void onUserTypesLoaded(ApiResponse<List<UserType>> response) {
        this.userTypes = response.getData();
        showFragments();
    }

    public List<UserType> getUserTypes() {
        return userTypes;
    }


    public void showPermissionEditor(int userId) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putInt("bundlePermission", userId);
        // A new editor replaces the field, so onPermissionsLoaded and onPermissionSaved act on
        // this one, not the one attached at start.
        permissionFragment = new com.dormevo.ixvovex.fragment.RolePermissionFragment();
        permissionFragment.setArguments(args);
        if (rootScreen) {
            ft.replace(ViewIds.detailPane, permissionFragment);
        } else {
            ft.replace(ViewIds.listPane, permissionFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void onPermissionsLoaded(ApiResponse<List<RolePermission>> response) {
        permissionFragment.applyResponse(response);
    }

    /**
     * After saving, the two-pane editor reloads the saved list, while a single pane calls
     * fragmentManager.popBackStack().
     */
    public void onPermissionSaved(ApiResponse<List<RolePermission>> response) {
        Toast.makeText(this, ResourceIds.msgPermissionSaved, Toast.LENGTH_LONG).show();
        if (rootScreen) {
            // Two panes keep the editor open and refill it from the saved data; one pane returns
            // to the list instead.
            permissionFragment.loadRolePermissions(response.getData());
        } else {
            fragmentManager.popBackStack();
        }
    }
}
