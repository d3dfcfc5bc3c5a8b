/*
 * Lists the table groups and lets the user add, edit, delete or clear them through dialogs that
 * pass each result to TableGroupPresenter. onCreate sets up the list and calls presenter.loadAll.
 * onGroupsLoaded stores the list it receives and redraws it, while onGroupsCleared empties the
 * stored list and redraws.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.AppStrings;

import app.common.CommonStrings;

import java.util.List;

import dialog.PromptDialog;

import app.adapter.TableGroupAdapter;

import app.dialog2.BaseDialog2;
import app.dialog2.TableGroupDialog;

import app.presenter.TableGroupPresenter;

public class MgrTableGroupActivity extends BaseMvpActivity<MgrTableGroupActivity, TableGroupPresenter> {

    private RecyclerView groupList;
    private List<TableGroup> tableGroups;
    private TextView emptyView;

    /**
     * The position indexes tableGroups, the list the current adapter was built from.
     */
    void onGroupItemClick(int position) {
        showGroupDialog(tableGroups.get(position));
    }

    void clearGroups() {
        presenter.deleteAll();
    }

    /**
     * A new adapter is created on every redraw. With no groups the empty view is shown instead.
     */
    private void showGroups() {
        if (!tableGroups.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            TableGroupAdapter adapter = new TableGroupAdapter(tableGroups);
            adapter.setListener(this::onGroupItemClick);
            groupList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
    }

    private void addGroup() {

        // Passing null opens the dialog without a group, and its result goes to presenter.save
        // rather than update.
        TableGroupDialog dialog = new TableGroupDialog(this, null);
        dialog.setTitle(AppStrings.optionTableGroup);
        dialog.setDataCallback(new BaseDialog2.DataCallback<TableGroup>() {
            @Override
            public void onResult(TableGroup g) {
                presenter.save(g);
            }
        });
        dialog.show();

    }

    private void confirmClearGroups() {
        // Every group is cleared only after the user accepts the reset prompt.
        PromptDialog.showResources(this, AppStrings.deleteAll, AppStrings.msgConfirmReset, () -> clearGroups());
    }

    private void showGroupDialog(final TableGroup g) {

        // For an existing group, saving goes to presenter.update. The delete action first asks for
        // confirmation naming the group, then calls presenter.delete.
        TableGroupDialog dialog = new TableGroupDialog(this, g);
        dialog.setTitle(AppStrings.dialogTableGroupEdit);
        dialog.setDataCallback(new BaseDialog2.DataCallback<TableGroup>() {
            @Override
            public void onResult(TableGroup g) {
                presenter.update(g);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {

            @Override
            public void onConfirm() {
                String t = String.format(getString(CommonStrings.confirmDelete), g.getName());
                PromptDialog.showResourceText(MgrTableGroupActivity.this, AppStrings.optionTableGroup, t, () -> doDelete(g));
            }

            private void doDelete(TableGroup tn) {
                presenter.delete(tn);
            }
        });
        dialog.show();

    }

    @Override
    protected TableGroupPresenter createPresenter() {
        return new TableGroupPresenter(this);
    }

    /**
     * Empties the stored list in place rather than reloading, so the screen switches to the empty
     * view without another presenter call.
     */
    public void onGroupsCleared() {
        tableGroups.clear();
        showGroups();
    }

    public void onGroupsLoaded(ApiResponse<List<TableGroup>> response) {
        tableGroups = response.getData();
        showGroups();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.mgrTableGroup);
        setTitle(AppStrings.optionTableGroup);

        emptyView = findViewById(R.id.emptyView);
        groupList = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(groupList, this);

        presenter.loadAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mgr_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add) {
            addGroup();
            return true;
        }
        if (item.getItemId() == R.id.menu_item_delete) {
            confirmClearGroups();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
