/*
 * Shows expense categories as groups of an ExpandableListView, each with its expense items as
 * children, and opens dialogs to add, edit and delete both. On every resume the activity asks
 * ExpenseSettingController for all items and all categories. The controller hands results back
 * through showCategories and the item setters, and each of these except setExpenseItemsSilently
 * rebuilds the list. Dialog results go back to the controller, with the bean's id choosing which
 * controller call is made. The categories and expenseItems fields are the shared state that the
 * click handlers index into.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;

import app.presenter.ExpenseSettingController;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ExpenseAdapter;
import common.CommonStringRes;
import app.dialog2.BaseDialog2;
import app.dialog2.ExpenseCategoryDialog;
import app.dialog2.ExpenseItemDialog;
import dialog.PromptDialog;
import ui.ViewUtil;
import app.resources2.MenuIds;

/**
 * Activity of expense category settings.
 */

public class SettingExpenseCategoryActivity
        extends BaseMvpActivity<SettingExpenseCategoryActivity, ExpenseSettingController> {

    private ExpandableListView expandableListView;
    private TextView emptyView;

    private List<ExpenseCategory> categories;
    /**
     * Flat list of items across all categories; each child row is matched to its group by category
     * id.
     */
    private List<ExpenseItem> expenseItems;

    @Override
    protected ExpenseSettingController createPresenter() {
        return new ExpenseSettingController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySettingExpenseCategory);
        setTitle(ResourceIds.expenseCategory);
        ViewUtil.setupToolbar(findViewById(ViewIds.toolbar));
        expandableListView = (ExpandableListView) findViewById(ViewIds.expandableListView);
        emptyView = (TextView) findViewById(ViewIds.emptyView);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Rebuilds the clicked group's children by filtering expenseItems on category id
                // in list order, and childPosition picks from that list. For example, with items x
                // (category 3), y (5) and z (3), a click on child 1 of the group with id 3 edits
                // z.
                List<ExpenseItem> items = new ArrayList<>();
                for (ExpenseItem item : expenseItems) {
                    if (categories.get(groupPosition).getId() == item.getCategoryId()) {
                        items.add(item);
                    }
                }
                editExpenseItem(items.get(childPosition), categories.get(groupPosition));
                return true;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so tapping a header opens the category editor
                // instead of collapsing or expanding the group.
                editCategory(categories.get(groupPosition));
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.settingExpenseCategory, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.menuClearAll) {
            confirmClearAll();
            return true;
        } else if (menuItem.getItemId() == ViewIds.menuAddCategory) {
            // Passing null gives the dialog no existing category to edit.
            editCategory(null);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * showExpenseItems, setExpenseItems and refreshExpenseItems each store the list and redraw.
     */
    public void showExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
        updateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void reloadCategories() {
        // Calls the controller's deleteAllItems, and runs only after the prompt in confirmClearAll
        // is accepted.
        presenter.deleteAllItems();
    }

    private void loadData() {
        // Both lists are requested on each call, items first.
        presenter.loadAllItems();
        presenter.loadAllCategories();
    }

    public void setExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
        updateList();
    }

    public void clearExpenseItems() {
        // Empties the current list in place, so the list must already have been set, then redraws.
        expenseItems.clear();
        updateList();
    }

    public void refreshExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
        updateList();
    }

    /**
     * Stores the list without redrawing; it shows up at the next updateList call from another
     * setter or from showCategories.
     */
    public void setExpenseItemsSilently(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
    }

    public void showCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
        updateList();
    }

    private void updateList() {
        // Visibility depends only on categories; items alone never hide the empty view.
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            // A new adapter is set on every redraw, the default group arrow is removed, and every
            // group is then expanded so all items show at once.
            ExpenseAdapter ad = new ExpenseAdapter(this, categories, expenseItems);
            expandableListView.setAdapter(ad);
            expandableListView.setGroupIndicator(null);
            // expand all the Groups
            for (int i = 0; i < categories.size(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
    }

    /**
     * @param category category bean
     */
    private void editCategory(ExpenseCategory category) {
        ExpenseCategoryDialog dialog = new ExpenseCategoryDialog(SettingExpenseCategoryActivity.this, category);
        dialog.setDataCallback(new BaseDialog2.DataCallback<ExpenseCategory>() {
            @Override
            public void onResult(ExpenseCategory item) {
                // Ids above zero go to updateCategory; any other id, such as 0, goes to
                // findCategories.
                if (item.getId() > 0) {
                    presenter.updateCategory(item);
                } else {
                    presenter.findCategories(item);
                }
            }
        });

        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void deleteItem(ExpenseCategory c) {
                // The category id is narrowed to int before being passed to loadCategories, which
                // runs only after the prompt is accepted.
                presenter.loadCategories((int) c.getId());
            }

            @Override
            public void onConfirm() {
                String msg = String.format(getString(CommonStringRes.deleteMessage), category.getCategoryName());
                PromptDialog.showResourceText(
                        SettingExpenseCategoryActivity.this, ResourceIds.expenseCategory, msg, () -> deleteItem(category));
            }
        });

        dialog.show();
    }

    private void confirmClearAll() {
        // The controller is called only from the accept callback, through reloadCategories.
        PromptDialog.showResources(
                SettingExpenseCategoryActivity.this,
                ResourceIds.expenseCategory, ResourceIds.confirmClearAllMessage,
                this::reloadCategories);
    }

    /**
     * @param expenseItem expense bean
     */
    public void editExpenseItem(final ExpenseItem expenseItem, ExpenseCategory category) {

        ExpenseItemDialog dialog = new ExpenseItemDialog(SettingExpenseCategoryActivity.this, expenseItem, category);
        dialog.setDataCallback(new BaseDialog2.DataCallback<ExpenseItem>() {
            @Override
            public void onResult(ExpenseItem item) {
                // This test is the reverse of the one in editCategory: only id 0 goes to
                // findItems, and any other id goes to updateItem.
                if (item.getId() == 0) {
                    presenter.findItems(item);
                } else {
                    presenter.updateItem(item);
                }
            }
        });

        dialog.setConfirmListener(new ExpenseItemDeleteAction(expenseItem));
        dialog.show();
    }

    /**
     * The expense item dialog's delete action: it deletes the item after a confirmation that names
     * it.
     */
    class ExpenseItemDeleteAction implements BaseDialog2.ConfirmListener {
        /**
         * The item this action deletes, fixed when the dialog is built; as an inner class it also
         * reaches the activity's presenter and getString.
         */
        private final ExpenseItem expenseItem;

        ExpenseItemDeleteAction(ExpenseItem expenseItem) {
            this.expenseItem = expenseItem;
        }

        /**
         * Passes the item's id to the controller's loadItems, and is called only from the prompt's
         * accept callback in onConfirm.
         */
        void deleteItem(ExpenseItem e) {
            presenter.loadItems(e.getId());
        }

        @Override
        public void onConfirm() {
            // The delete message is formatted with the item name, as editCategory formats it with
            // the category name.
            String msg = String.format(getString(CommonStringRes.deleteMessage), expenseItem.getItemName());
            PromptDialog.showResourceText(
                    SettingExpenseCategoryActivity.this, ResourceIds.expenseCategory, msg, () -> deleteItem(expenseItem));
        }
    }

}
