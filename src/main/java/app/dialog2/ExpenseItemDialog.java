/*
 * Edits an expense item within one category and returns it through dataCallback. The constructor
 * either loads the item's name into the field or, for a null item, starts from a new ExpenseItem,
 * and it shows the category name. When firstButton is clicked, validateInput requires a non-empty
 * name, applyInput copies the category id and the name into the item, and the callback receives
 * the item before the dialog closes.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.MessageIds;
import resources.ResourceIds;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * This dialog allows to edit Expense Item.
 */
public class ExpenseItemDialog extends BaseDialog2<ExpenseItem> {
    private final EditText itemNameField;
    private final ExpenseCategory category;
    private ExpenseItem item;

    public ExpenseItemDialog(Context context,
                             ExpenseItem item,
                             ExpenseCategory category) {
        super(context, LayoutResIds.dialog_expense_item);
        this.setTitle(resources.getString(ResourceIds.title_expense_item));
        this.item = item;
        this.category = category;
        itemNameField = (EditText) findViewById(ViewIds.et_item_name);

        // A null item means a new entry. The confirm button is hidden and a blank item is created,
        // so applyInput always has an item to fill.
        if (this.item == null) {
            confirmButton.setVisibility(View.GONE);
            this.item = new ExpenseItem();
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            itemNameField.setText(this.item.getItemName());
        }

        TextView txtCategory = (TextView) findViewById(ViewIds.tv_category);
        txtCategory.setText(category.getCategoryName());
    }

    /**
     * Changes the caller's object in place and sets the category id on every save, so an existing
     * item also ends up in this dialog's category.
     */
    private void applyInput() {
        item.setCategoryId(category.getId());
        item.setItemName(itemNameField.getText().toString());
    }

    private boolean validateInput() {
        String itemName = itemNameField.getText().toString();

        if (TextUtils.isEmpty(itemName)) {
            itemNameField.requestFocus();
            itemNameField.setError(context.getString(MessageIds.error_required));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Saving needs a dataCallback; without one nothing is validated or applied, and the click
        // only reaches the base class.
        if (view == firstButton) {
            if (dataCallback != null) {
                if (validateInput()) {
                    applyInput();
                    dataCallback.onResult(item);
                    dismiss();
                }
            }
        }

        super.onClick(view);
    }
}
