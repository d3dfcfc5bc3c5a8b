package com.dormevo.ixvovex;

import app.presenter.InventoryOperationTask;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts one stock operation on picked items (IaOpItemActivity, InventoryItemActivity):
 * what the item operation fragments and InventoryOperationTask call on it.
 */
public interface InventoryItemHost {

    InventoryOperationTask getPresenter();

    InventoryDTO getInventoryDto();

    List<InventoryAnalysis> getAnalysis();

    List<InventoryVendor> getVendors();

    void onInventoryLoaded(ApiResponse<InventoryDTO> response);

    void onCheckItemsLoaded(ApiResponse<List<InventoryOperationItem>> response);

    void submitReturn();

    void submitPurchase();

    void setCheckItems(List<InventoryOperationItem> items);

    void submitAdjust();

    void finish();
}
