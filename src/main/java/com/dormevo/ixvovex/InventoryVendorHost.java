package com.dormevo.ixvovex;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.VendorPresenter2;

/**
 * A screen that hosts the simple inventory's vendor list (IsMgrVendorActivity,
 * InventorySimpleVendorActivity): what VendorListFragment and VendorPresenter2 call on it.
 */
public interface InventoryVendorHost {

    VendorPresenter2 getPresenter();

    void showVendorList(List<InventoryVendor> vendors);

    void showVendorResponse(ApiResponse<List<InventoryVendor>> response);
}
