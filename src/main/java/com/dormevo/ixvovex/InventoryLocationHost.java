package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.FieldPresenter3;

/**
 * A screen that hosts the simple inventory's stock locations (IsMgrLocationActivity,
 * InventorySimpleLocationActivity): what LocationListFragment and FieldPresenter3 call on it.
 */
public interface InventoryLocationHost {

    FieldPresenter3 getPresenter();

    void onLocationsLoaded(ApiResponse<List<Field>> response);
}
