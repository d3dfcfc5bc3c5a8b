/*
 * Shows a user list and a user editor as fragments and routes presenter results into them. User
 * types load first, and only when they arrive are the fragments created; getUserTypes then hands
 * out copies of them. On the root screen the list and editor sit side by side in listFrag and
 * editFrag. Otherwise the editor replaces the list in listFrag and goes on the back stack.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.AppSettings;

import app.res.AppStrings;

import java.util.ArrayList;
import java.util.List;

import app.settings.UserEditFragment;
import app.settings.UserListFragment;

import app.presenter.UserPresenter;

public class MgrUserActivity extends BaseMenuActivity<MgrUserActivity, UserPresenter> {

    private UserListFragment userListFragment;
    private UserEditFragment userEditFragment;
    private List<UserType> userTypes;
    private AppSettings settings;

    @Override
    protected boolean needsExitConfirm() {
        // Asks for exit confirmation only while an editor is visible and reports changes. It
        // returns false before any editor exists.
        return userEditFragment != null && userEditFragment.isVisible() && userEditFragment.hasChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(AppStrings.optionUser);
        settings = new AppSettings(this);
        presenter.loadUserTypes();
    }

    @Override
    protected void onMenuItemAction() {
        // Opens a blank editor for a new user. On the root screen the list stays visible beside
        // the editor, so its selection is also cleared.
        showUserEditor(null);
        if (rootScreen) {
            userListFragment.clearSelection();
        }
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this);
    }

    public void onUsersLoaded(ApiResponse<List<User>> response) {
        // Forwards the users to the list fragment, which must already exist from
        // onUserTypesLoaded.
        userListFragment.onUsersLoaded(response);
    }

    public void onUserTypesLoaded(ApiResponse<List<UserType>> response) {
        userTypes = response.getData();
        // Each call builds a new list fragment, plus a new empty editor on the root screen, and
        // commits them in one transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        userListFragment = new UserListFragment();
        fragmentTransaction.replace(R.id.listFrag, userListFragment);

        if (rootScreen) {
            userEditFragment = new UserEditFragment();
            fragmentTransaction.replace(R.id.editFrag, userEditFragment);
        }
        fragmentTransaction.commit();
    }

    public List<UserType> getUserTypes() {
        // Hands out a copy rather than the stored field, because the editor changes the list it
        // gets.
        return new ArrayList<>(userTypes);
    }

    public void showUserEditor(User user) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null user gives an editor with no arguments, for a new user; otherwise the user goes
        // into the arguments under "bundleUser". The field always points at the newest editor,
        // which needsExitConfirm and onUserSaved use.
        userEditFragment = new UserEditFragment();
        if (user != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundleUser", user);
            userEditFragment.setArguments(args);
        }

        if (rootScreen) {
            fragmentTransaction.replace(R.id.editFrag, userEditFragment);
        } else {
            fragmentTransaction.replace(R.id.listFrag, userEditFragment);
            fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commit();
    }

    public void onUserSaved(ApiResponse<List<User>> response) {
        String status = response.getStatus();
        // "1" marks a successful save
        if ("1".equals(status)) {
            // On success, clears the side editor on the root screen or pops the editor off the
            // back stack otherwise. It then turns off showDefaultAccount and refreshes the list
            // from the users in the response. Any other status goes to the editor as an error
            // code.
            Toast.makeText(this, AppStrings.updateSuccess, Toast.LENGTH_LONG).show();
            if (rootScreen) {
                userEditFragment.populateForm(null);
            } else {
                fragmentManager.popBackStack();
            }
            settings.putBoolean("showDefaultAccount", false);
            userListFragment.onUsersLoaded(response);
        } else {
            userEditFragment.showErrorCode(status);
        }

    }

}
