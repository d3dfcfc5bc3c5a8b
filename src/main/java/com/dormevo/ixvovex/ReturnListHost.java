package com.dormevo.ixvovex;

import app.presenter.InventoryReturnLoader;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts the advanced inventory's return list (IaOpReturnActivity,
 * InventoryReturnActivity): what ReturnListFragment and InventoryReturnLoader call on it.
 */
public interface ReturnListHost {

    InventoryReturnLoader getPresenter();

    void onReturnsLoaded(ApiResponse<List<InventoryReturn>> response);

    void showReturnDetail(InventoryReturn returnTrans, List<InventoryOperationItem> items);

    void onReturnSaved();
}
