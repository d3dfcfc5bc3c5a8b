/*
 * Shows departments in a vertical list with an empty-state view, and turns menu picks and list
 * clicks into presenter calls. onCreate wires the views and asks the presenter to load.
 * showDepartments and onDepartmentsDeleted are the entry points that store or clear the shared
 * departments list, and both redraw through updateView. Adding and renaming go through a
 * NoteDialog3 text prompt, while deleting one item or all items first passes through a
 * PromptDialog confirmation.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.DepartmentAdapter;
import common.CommonStringRes;
import app.dialog2.BaseDialog2;
import app.dialog2.NoteDialog3;
import dialog.DialogBase;
import app.presenter.DepartmentPresenter;
import res.Strings;

import dialog.PromptDialog;

import java.util.List;

public class MgrDepartmentActivity extends BaseMvpActivity<MgrDepartmentActivity, DepartmentPresenter> {

    /**
     * Shared with each DepartmentAdapter built in updateView; it is null until showDepartments
     * runs, so updateView must not run before then.
     */
    private List<Department> departments;
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    protected DepartmentPresenter createPresenter() {
        return new DepartmentPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.LAYOUT_MGR_TEXT_LIST);
        setTitle(Strings.RES_TITLE_DEPARTMENTS);

        emptyView = findViewById(Ids.ID_EMPTY_VIEW);
        recyclerView = findViewById(Ids.ID_RECYCLER_VIEW);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        presenter.loadDepartments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.MENU_DEPARTMENT, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids come from MENU_DEPARTMENT; unmatched items fall through to the superclass.
        if (item.getItemId() == Ids.ID_ADD) {
            showAddDepartmentDialog();
            return true;
        } else if (item.getItemId() == Ids.ID_DELETE_ALL) {
            confirmDeleteAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDepartmentDialog() {
        NoteDialog3 dialog = new NoteDialog3(this, null);
        dialog.setTitle(Strings.RES_TITLE_DEPARTMENTS);
        dialog.setDataCallback(new BaseDialog2.DataCallback<String>() {
            @Override
            public void onResult(String item) {
                // A new Department carrying only the typed name is handed to
                // presenter.searchDepartments, whereas the rename path calls saveDepartment.
                Department department = new Department();
                department.setName(item);
                presenter.searchDepartments(department);
            }
        });
        dialog.show();
    }

    private void confirmDeleteAll() {
        // deleteAll is passed as the callback, so the deletion runs only if the user confirms the
        // prompt.
        PromptDialog.showResources(this, Strings.RES_TITLE_DEPARTMENTS, Strings.RES_PROMPT_DELETE_ALL, this::deleteAll);
    }

    private void deleteAll() {
        presenter.deleteAllDepartments();
    }

    public void showDepartments(ApiResponse<List<Department>> response) {
        // Replaces the list reference with the response data, so later clears and clicks act on
        // that same list object.
        departments = response.getData();
        updateView();
    }

    /**
     * This clears in place and so needs an earlier showDepartments; until then the list is
     * null.
     */
    public void onDepartmentsDeleted() {
        departments.clear();
        updateView();
    }

    private void updateView() {
        // A fresh adapter is built on every non-empty redraw; the empty branch keeps the old
        // adapter attached and only hides the list.
        if (!departments.isEmpty()) {
            DepartmentAdapter adapter = new DepartmentAdapter(this, departments);
            adapter.setListener(position -> {
                // The item is looked up at click time in the shared list, by the position the
                // adapter reports.
                Department department = departments.get(position);
                showEditDepartmentDialog(department);
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showEditDepartmentDialog(Department department) {
        NoteDialog3 dialog = new NoteDialog3(this, department.getName());
        dialog.setTitle(Strings.RES_TITLE_DEPARTMENTS);
        dialog.setDataCallback(new BaseDialog2.DataCallback<String>() {
            @Override
            public void onResult(String item) {
                // The name is set on the existing object before saving, so the in-memory list item
                // already holds the new name when saveDepartment runs.
                department.setName(item);
                presenter.saveDepartment(department);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void performDelete(Department target) {
                presenter.loadDepartmentsById(target);
            }

            @Override
            public void onConfirm() {
                // The department name fills the placeholder of the shared delete-item string
                // through String.format.
                String prompt = String.format(
                        MgrDepartmentActivity.this.getString(CommonStringRes.RES_PROMPT_DELETE_ITEM), department.getName());
                PromptDialog.showResourceText(
                        MgrDepartmentActivity.this,
                        Strings.RES_TITLE_DEPARTMENTS,
                        prompt,
                        () -> performDelete(department));
            }
        });
        dialog.show();
    }

    /**
     * Runs deleteAll on the given activity straight away, without the prompt that confirmDeleteAll
     * shows.
     */
    static void handleConfirm(MgrDepartmentActivity activity) {
        activity.deleteAll();
    }
}
