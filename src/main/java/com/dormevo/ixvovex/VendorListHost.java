package com.dormevo.ixvovex;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.VendorPresenter;

/**
 * A screen that hosts the advanced inventory's vendor list (IaMgrVendorActivity,
 * InventoryVendorActivity): what VendorListFragment and VendorPresenter call on it.
 */
public interface VendorListHost {

    VendorPresenter getPresenter();

    void onVendorsLoaded(ApiResponse<List<InventoryVendor>> response);

    void onVendorsUpdated(ApiResponse<List<InventoryVendor>> response);
}
