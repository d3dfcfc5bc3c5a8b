/*
 * Menu handler for the inventory count screen. When the save item is chosen, it asks the fragment
 * for the rows the user changed and shows a toast if there are none. Otherwise it asks for
 * confirmation before building an InventorySIOP record from the search box text as the remark, a
 * fixed operation type and the current user's account. That record is passed with the rows to the
 * fragment's loader. The handler reads the fragment's package-visible fields directly.
 */
package com.dormevo.ixvovex.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.ixvovex.ResourceIds;

import res.Strings;

import java.util.List;

import dialog.ButtonDialog;

import androidx.core.view.MenuProvider;

class InventoryMenuCallback implements MenuProvider {

    final InventoryOperationFragment fragment;

    InventoryMenuCallback(InventoryOperationFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Static entry that submits the given list straight through the callback, with no confirmation
     * dialog.
     */
    public static void saveItems(InventoryMenuCallback callback, List items) {
        callback.submitItems(items);
    }

    private void submitItems(List items) {
        String remark = fragment.searchText.getText().toString().trim();
        InventorySIOP oper = new InventorySIOP();
        oper.setRemark(remark);
        oper.setOperationType(6);
        oper.setOperator(fragment.user.getAccount());
        fragment.loader.saveOperation(oper, items);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuSave) {
            List items = InventoryOperationFragment.getUpdatedItemsOf(fragment);
            if (!items.isEmpty()) {
                // Only the dialog's listener calls submitItems, with the list captured here.
                // Returning true marks the save item as handled.
                ButtonDialog.showTextWithListener(fragment.host, fragment.host.getTitle(),
                        Strings.confirmSave, () -> submitItems(items));
                return true;
            } else {
                Toast.makeText(fragment.host, Strings.noItemsUpdated, Toast.LENGTH_LONG).show();
            }
        }
        // Reached for other menu items and for a save with no changed rows, so the empty case
        // still reports the event as unhandled.
        return false;
    }

    @Override
    public void onMenuClosed(Menu menu) {
        androidx.core.view.MenuProvider.super.onMenuClosed(menu);
    }

    /**
     * Adds no items. The save entry is matched only by its id in onMenuItemSelected.
     */
    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        androidx.core.view.MenuProvider.super.onPrepareMenu(menu);
    }

}
