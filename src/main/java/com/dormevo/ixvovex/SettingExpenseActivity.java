/*
 * Settings screen that shows expense categories as groups of an expandable list, with their items
 * as children. On each resume it asks the presenter for items and categories. The presenter
 * answers through the public on… callbacks, which store the lists and redraw. Tapping a category
 * or an item opens an edit dialog, and its result goes back to the presenter as an add or an
 * update. Deletions first go through ConfirmCategoryDelete or ConfirmItemDelete, which ask the
 * user before the presenter is called. The menu adds a category or clears all items.
 */
package com.dormevo.ixvovex;

import app.adapter.ExpenseAdapter;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;
import app.dialog2.BaseDialog2;
import app.dialog2.ExpenseCategoryDialog;
import app.dialog2.ExpenseItemDialog;

import presenter.ExpensePresenter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;

import java.util.ArrayList;
import java.util.List;

public class SettingExpenseActivity extends PresenterActivity<SettingExpenseActivity, ExpensePresenter> {

    /**
     * Presenter callbacks replace both lists whole. refreshList reads both, so categories must
     * already be set before any callback redraws.
     */
    private List<ExpenseCategory> categories;
    private List<ExpenseItem> items;

    private ExpandableListView listView;
    private TextView emptyView;
    private ExpenseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_expense);
        setTitle(R.string.menuExpense);

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Rebuilds the clicked category's items in the order they appear in items, and
                // uses childPosition as an index into that list. For example, with items A
                // (category 1), B (category 2) and C (category 1), child 1 of the group with id 1
                // is C.
                List<ExpenseItem> categoryItems = new ArrayList<>();
                for (ExpenseItem item : items) {
                    if (categories.get(groupPosition).getId() == item.getCategoryId()) {
                        categoryItems.add(item);
                    }
                }
                showItemDialog(categoryItems.get(childPosition),categories.get(groupPosition));
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a group opens its dialog instead
                // of expanding or collapsing it.
                showCategoryDialog(categories.get(groupPosition));
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_setting_expense, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_all) {
            confirmClearAll();
            return true;
        } else if (item.getItemId() == R.id.action_add) {
            // A null category opens the dialog for a new one.
            showCategoryDialog(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every edit is stored from its dialog, so leaving never needs a confirmation.
     */
    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Home goes back, the same way as the back key.
     */
    @Override
    protected void onHomeSelected() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    protected ExpensePresenter createPresenter() {
        return new ExpensePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is redrawn each time the screen comes back into
        // view.
        loadData();
    }

    private void loadData() {
        // The items are stored first, without a redraw; the categories then draw the list with
        // them, as refreshList needs both.
        presenter.loadItems();
        presenter.loadCategories();
    }

    // Callbacks invoked by the presenter
    public void onCategoriesLoaded(List<ExpenseCategory> categories) {
        this.categories = categories;
        refreshList();
    }

    public void onItemsLoaded(List<ExpenseItem> items) {
        this.items = items;
        refreshList();
    }

    /**
     * Updated and refreshed lists are handled the same way as a fresh load: stored, then redrawn.
     */
    public void onItemsUpdated(List<ExpenseItem> items) {
        this.items = items;
        refreshList();
    }

    public void onItemsRefreshed(List<ExpenseItem> items) {
        this.items = items;
        refreshList();
    }

    /**
     * Stores the list without redrawing, so it appears only at the next refreshList.
     */
    public void setItemsSilently(List<ExpenseItem> items) {
        this.items = items;
    }

    public void clearItems() {
        // Empties the list object held here in place, instead of replacing it, then redraws.
        items.clear();
        refreshList();
    }

    private void refreshList() {
        // With no categories, the empty view replaces the list whatever items holds.
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every redraw. Every group is then expanded and the group
            // arrow is hidden, since group taps open a dialog instead.
            adapter = new ExpenseAdapter(this, categories, items);
            listView.setAdapter(adapter);
            listView.setGroupIndicator(null);
            for (int i = 0; i < categories.size(); i++) {
                listView.expandGroup(i);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void confirmClearAll() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.msgConfirmClearAll);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Nothing is deleted unless the user confirms.
                presenter.deleteAllItems();
            }
        });
        confirmDialog.showDialog();
    }

    private void showCategoryDialog(ExpenseCategory category) {
        ExpenseCategoryDialog categoryDialog = new ExpenseCategoryDialog(this, category);
        categoryDialog.setDataCallback(new BaseDialog2.DataCallback<ExpenseCategory>() {
            @Override
            public void onResult(ExpenseCategory newCategory) {
                // A category with a positive id is updated; a category with an id of 0 or less is
                // added.
                if (newCategory.getId() > 0) {
                    presenter.updateCategory(newCategory);
                } else {
                    presenter.addCategory(newCategory);
                }
            }
        });
        // The delete listener keeps the category given here, which is null when the dialog was
        // opened from the add action. The method reference adapts onDelete to whatever listener
        // type setConfirmListener takes.
        categoryDialog.setConfirmListener(new ConfirmCategoryDelete(this, category)::onDelete);
        categoryDialog.show();
    }

    public void showItemDialog(ExpenseItem item, ExpenseCategory category) {
        ExpenseItemDialog itemDialog = new ExpenseItemDialog(this, item, category);
        itemDialog.setDataCallback(new BaseDialog2.DataCallback<ExpenseItem>() {
            @Override
            public void onResult(ExpenseItem newItem) {
                // Only an id of exactly 0 is added; any other id, negative ones included, goes to
                // updateItem.
                if (newItem.getId() == 0) {
                    presenter.addItem(newItem);
                } else {
                    presenter.updateItem(newItem);
                }
            }
        });
        // The delete listener keeps the item passed in, and a confirmed delete reaches the
        // presenter through ItemDeleteConfirmed.
        itemDialog.setConfirmListener(new ConfirmItemDelete(this, item)::onDelete);
        itemDialog.show();
    }
}
