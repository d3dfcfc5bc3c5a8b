/*
 * Handles the confirm action of the inventory item editor by showing a two-button delete
 * confirmation that names the item. The dialog's action is an InventoryItemAction built from this
 * callback and the item. deleteItem hands the item to the fragment's presenter.
 */
package app.ui;

import app.common.AppConstants;
import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import com.dormevo.pos.bean.InventoryItem;

class InventoryItemActionCallback implements BaseDialog2.ConfirmListener {
    final RecipeInventoryFragment fragment;
    final InventoryItem item;


    /**
     * Reaches the presenter through the fragment's static accessor, because the presenter field is
     * private to the fragment.
     */
    private void deleteItem(InventoryItem item) {
        RecipeInventoryFragment.accessPresenter(fragment).searchInventoryItems(item);
    }

    /**
     * Static entry point that lets code outside this class call the private deleteItem.
     */
    public static void forwardDelete(InventoryItemActionCallback callback, InventoryItem item) {
        callback.deleteItem(item);
    }

    InventoryItemActionCallback(RecipeInventoryFragment fragment, InventoryItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        String message = String.format(fragment.getString(AppConstants.confirmDelete), item.getItemName());
        TwoButtonDialog.showTexts(
                RecipeInventoryFragment.accessActivity(fragment),
                RecipeInventoryFragment.accessActivity(fragment).getTitle(),
                message,
                new InventoryItemAction(this, item));
    }
}
