/*
 * Edits the name of an expense category and returns it through the dialog's data callback. A null
 * category starts a new empty one with confirmButton hidden, while an existing one prefills the
 * name field. A click on firstButton needs a callback and a non-empty name; it then writes the
 * name into the category, delivers it and dismisses. Every click then goes on to the base handler.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;
import resources.ResourceIds;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.ixvovex.LayoutResIds;

/**
 * Expense category dialog.
 */
public class ExpenseCategoryDialog extends BaseDialog2<ExpenseCategory> {

    private final EditText nameEdit;
    private ExpenseCategory category;

    /**
     * @param context  context
     * @param category expense category
     */
    public ExpenseCategoryDialog(Context context, ExpenseCategory category) {
        super(context, LayoutResIds.dialogExpenseCategory);
        setTitle(ResourceIds.expenseCategoryTitle);
        this.category = category;

        nameEdit = findViewById(com.dormevo.ixvovex.ResourceIds.categoryNameInput);

        if (category == null) {
            this.category = new ExpenseCategory();
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameEdit.setText(category.getCategoryName());
        }
    }

    private void applyCategoryName() {
        category.setCategoryName(nameEdit.getText().toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        if (view == firstButton && dataCallback != null && isNameValid()) {
            applyCategoryName();
            dataCallback.onResult(category);
            dismiss();
        }
        super.onClick(view);
    }

    private boolean isNameValid() {

        // Empty text focuses the field and shows the required-field error, so the callback is
        // never reached.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            nameEdit.setError(context.getString(MessageIds.fieldRequired));
            return false;
        }

        return true;
    }
}
