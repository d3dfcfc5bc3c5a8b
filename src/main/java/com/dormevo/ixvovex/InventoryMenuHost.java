package com.dormevo.ixvovex;

import com.dormevo.pos.bean.InventoryDTO;

/**
 * A screen that hosts the simple inventory's menu (IsMainActivity, InventorySimpleMainActivity):
 * InventoryLoader hands it the inventory, InventoryMenuFragment the chosen row.
 */
public interface InventoryMenuHost {

    void onDataLoaded(InventoryDTO data);

    /** Rows 1 to 10 open the simple inventory's pages. */
    void onMenuItemSelected(int position);
}
