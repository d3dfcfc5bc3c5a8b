/*
 * Lists user types and opens a dialog to add or edit one. onCreate hides the search bar, reads the
 * userTypeColors integer array and asks the presenter for the types; onUserTypesLoaded stores them
 * and rebuilds the list. A new type is saved through saveUserTypeRights together with the color
 * array, and an edited one through saveUserType. Deleting first shows a two-button confirmation
 * naming the type.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.AppStrings;

import app.common.CommonStrings;

import java.util.List;

import app.dialog.TwoButtonDialog;

import app.adapter.UserTypeAdapter;

import dialog.DialogBase;
import app.dialog2.UserTypeDialog;

import app.presenter.UserTypePresenter;

import ui.ViewUtil;

public class MgrUserTypeActivity extends BaseMvpActivity<MgrUserTypeActivity, UserTypePresenter> {

    private RecyclerView userTypeList;
    private TextView emptyView;
    private List<UserType> userTypes;
    /**
     * Read from resources in onCreate and sent with every new type to
     * presenter.saveUserTypeRights.
     */
    private int[] colors;

    private void onUserTypeClicked(int position) {
        showUserTypeDialog(userTypes.get(position));
    }

    /**
     * Static, package-visible way to run the private click handler for a given activity and list
     * position.
     */
    static void onUserTypeIndex(MgrUserTypeActivity activity, int position) {
        activity.onUserTypeClicked(position);
    }

    /**
     * A new adapter is built on each load. An empty list shows the empty view instead.
     */
    private void showUserTypes() {
        if (!userTypes.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            userTypeList.setVisibility(View.VISIBLE);
            UserTypeAdapter adapter = new UserTypeAdapter(userTypes);
            adapter.setOnItemClickListener(this::onUserTypeClicked);
            userTypeList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            userTypeList.setVisibility(View.GONE);
        }
    }

    private void addUserType() {
        // The dialog opens without a type, and its result is sent along with colors, so onCreate
        // must have run first.
        UserTypeDialog dialog = new UserTypeDialog(this, null);
        dialog.setTitle(AppStrings.dialogUserTypeAdd);
        dialog.setOnSaveListener(new DialogBase.ItemSaveListener<UserType>() {
            @Override
            public void onSave(UserType u) {
                presenter.saveUserTypeRights(u, colors);
            }
        });
        dialog.show();

    }

    private void showUserTypeDialog(final UserType u) {

        UserTypeDialog dialog = new UserTypeDialog(this, u);
        dialog.setTitle(AppStrings.dialogUserTypeEdit);
        dialog.setOnSaveListener(new DialogBase.ItemSaveListener<UserType>() {
            @Override
            public void onSave(UserType u) {
                presenter.saveUserType(u);
            }
        });
        dialog.setOnDeleteListener(new DialogBase.ItemDeleteListener() {

            @Override
            public void onDelete() {
                String t = String.format(getString(CommonStrings.confirmDelete), u.getName());
                // The confirmation's button handling goes to MgrUserTypeDeleteListener, built with
                // this activity and the type.
                TwoButtonDialog.showResourceAndText(MgrUserTypeActivity.this, AppStrings.userType, t, new MgrUserTypeDeleteListener(MgrUserTypeActivity.this, u));
            }

            private void doDelete(UserType n) {
                presenter.deleteUserType(n);
            }
        });
        dialog.show();

    }

    @Override
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter(this);
    }

    public void onUserTypesLoaded(ApiResponse<List<UserType>> response) {
        userTypes = response.getData();
        showUserTypes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(AppStrings.userType);
        setContentView(LayoutIds2.mgrList);

        ViewUtil.hide(findViewById(R.id.searchLayout));

        emptyView = findViewById(R.id.emptyView);
        userTypeList = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(userTypeList, this);

        colors = getResources().getIntArray(LayoutIds.userTypeColors);

        presenter.loadUserTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mgr_user_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add) {
            addUserType();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
