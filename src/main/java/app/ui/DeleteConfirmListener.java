/*
 * First step of deleting a category: when the edit dialog confirms deletion, it shows a second
 * two-button dialog naming the field. That dialog's CategoryDeleteCallback calls confirmDelete,
 * which hands the field to the owning fragment's presenter through searchFields.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import app.product.R;

import com.dormevo.pos.bean.Field;

class DeleteConfirmListener implements BaseDialog2.ConfirmListener {

    final CategoryListFragment owner;
    final Field field;

    DeleteConfirmListener(CategoryListFragment categoryListFragment,
        Field f) {
        owner = categoryListFragment;
        field = f;
    }

    @Override
    public void onConfirm() {
        // The field name is inserted into the foodDeleteMessage format string.
        String message = String.format(owner.getString(R.string.foodDeleteMessage), field.getName());
        TwoButtonDialog.showTexts(CategoryListFragment.activityOf(owner),
            CategoryListFragment.activityOf(owner).getTitle(),
            message,
            new CategoryDeleteCallback(this, field));
    }

    /**
     * Static bridge that lets CategoryDeleteCallback reach the private deleteField.
     */
    public static void confirmDelete(DeleteConfirmListener deleteConfirmListener, Field dField) {
        deleteConfirmListener.deleteField(dField);
    }

    private void deleteField(Field dField) {
        CategoryListFragment.presenterOf(owner).searchFields(dField);
    }
}
