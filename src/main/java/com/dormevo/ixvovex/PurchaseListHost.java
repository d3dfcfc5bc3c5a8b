package com.dormevo.ixvovex;

import app.presenter.InventoryPurchaseTasks;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts the advanced inventory's purchase list (IaOpPurchaseActivity,
 * InventoryPurchaseActivity): what InventoryPurchaseFragment2 and InventoryPurchaseTasks call on it.
 */
public interface PurchaseListHost {

    InventoryPurchaseTasks getPresenter();

    void onPurchasesLoaded(ApiResponse<List<InventoryPurchase>> response);

    void showPurchaseDetail(InventoryPurchase purchase, List<InventoryOperationItem> items);

    void onPurchaseSaved();
}
