/*
 * The constructor fills the category spinner, selects the expense's category by name and fills the
 * item spinner from it. Picking another category refills the item spinner through showItems. On
 * the first button, valid input is written into the one Expense object this dialog holds, and that
 * same object goes to the data callback before the dialog closes. The confirm button, shown only
 * for an existing expense, carries the delete listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import dialog.DialogBase;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits one expense: its category, an item of that category, the amount and a remark.
 */
public class ExpenseEditDialog extends BaseDialog2<Expense> implements AdapterView.OnItemSelectedListener {

    private final Spinner categorySpinner;
    private final Spinner itemSpinner;
    private final EditText amountField;
    private final EditText remarkField;
    /**
     * Kept as passed. showItems filters items by the id of the selected category.
     */
    private final List<ExpenseCategory> categories;
    private final List<ExpenseItem> items;
    /**
     * The items of the selected category, in the order of the item spinner.
     */
    private final List<ExpenseItem> shownItems = new ArrayList<>();
    /**
     * Never null after the constructor: a null argument is replaced by a new Expense, id 0.
     */
    private final Expense expense;

    public ExpenseEditDialog(Context context, Expense expense, List<ExpenseCategory> categories,
                             List<ExpenseItem> items) {
        super(context, R.layout.dialog_expense_edit);
        this.categories = categories;
        this.items = items;
        categorySpinner = findViewById(R.id.expenseCategorySpinner);
        itemSpinner = findViewById(R.id.expenseItemSpinner);
        amountField = findViewById(R.id.expenseAmountEdit);
        remarkField = findViewById(R.id.expenseRemarkEdit);

        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).getCategoryName());
            // Matched by name: if several categories share the name, the last one wins. If none
            // matches, the first category is shown, and on save the expense takes that category's
            // name.
            if (expense != null && categories.get(i).getCategoryName().equals(expense.getCategoryName())) {
                selected = i;
            }
        }
        categorySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        categorySpinner.setSelection(selected);
        // showItems is also called directly below, so the item spinner is filled even before any
        // selection event arrives.
        categorySpinner.setOnItemSelectedListener(this);

        // A null expense means a new entry: delete stays hidden and the fields start empty.
        if (expense == null) {
            confirmButton.setVisibility(View.GONE);
            this.expense = new Expense();
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            this.expense = expense;
            amountField.setText(FormatUtils.formatNumberDefault(expense.getAmount()));
            remarkField.setText(expense.getRemark());
        }
        // Must come after this.expense is set, because showItems reads the expense's item name.
        showItems(selected);
    }

    /**
     * Fills the item spinner with the items of the category at the given position, keeping the
     * expense's own item selected where it belongs to that category.
     */
    private void showItems(int categoryPosition) {
        shownItems.clear();
        List<String> names = new ArrayList<>();
        int selected = 0;
        // An empty category list makes position 0 fall outside it, so the item spinner is left
        // empty.
        if (categoryPosition < categories.size()) {
            long categoryId = categories.get(categoryPosition).getId();
            for (ExpenseItem item : items) {
                if (item.getCategoryId() == categoryId) {
                    // If several items of the category match, the last one is selected; if none
                    // does, the first item is.
                    if (item.getItemName().equals(expense.getItemName())) {
                        // Read before the add, the size is the index the item is about to get; for
                        // example, the third matching item gets index 2.
                        selected = shownItems.size();
                    }
                    shownItems.add(item);
                    names.add(item.getItemName());
                }
            }
        }
        // names and shownItems are built in step, so a spinner position indexes shownItems
        // directly.
        itemSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        itemSpinner.setSelection(selected);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showItems(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private boolean validateInput() {
        // No shown items means there are no categories or the chosen category has none. Returning
        // false here keeps applyInput from indexing an empty list; no error text is set.
        if (shownItems.isEmpty()) {
            categorySpinner.requestFocus();
            return false;
        }
        // Only emptiness is checked here; the text is parsed later, in applyInput.
        if (TextUtils.isEmpty(amountField.getText().toString())) {
            amountField.requestFocus();
            amountField.setError(context.getString(MessageIds.error_required));
            return false;
        }
        return true;
    }

    private void applyInput() {
        expense.setCategoryName(categories.get(categorySpinner.getSelectedItemPosition()).getCategoryName());
        expense.setItemName(shownItems.get(itemSpinner.getSelectedItemPosition()).getItemName());
        expense.setAmount(ValueParser.parseDouble(amountField.getText().toString()));
        expense.setRemark(remarkField.getText().toString());
        // A new expense is entered now, by the user logged in; an edited one keeps its time and
        // staff.
        if (expense.getId() == 0) {
            expense.setTime(TimeUtils.currentDateTime());
            expense.setStaffName(POSApp.getInstance().getCurrentUser().getAccount());
        }
    }

    public void setSaveListener(DialogBase.ItemSaveListener<Expense> listener) {
        setDataCallback(listener::onSave);
    }

    public void setDeleteListener(DialogBase.ItemDeleteListener listener) {
        setConfirmListener(listener::onDelete);
    }

    @Override
    public void onClick(View view) {
        // The checks short-circuit: with no data callback, the input is neither checked nor
        // applied. Failed validation leaves the dialog open. super.onClick runs afterwards in
        // every case.
        if (view == firstButton && dataCallback != null && validateInput()) {
            applyInput();
            dataCallback.onResult(expense);
            dismiss();
        }
        super.onClick(view);
    }
}
