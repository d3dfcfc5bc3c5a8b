/*
 * Generic presenter activity that, in onCreate, stores the id of the app's default printer setting
 * in shopId. It exposes the package-visible promotionDiscounts list through a getter. The list
 * stays null until something else assigns it.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

import app.presenter.WeakReferenceHolder;

public abstract class PromotionBaseActivity<V, T extends WeakReferenceHolder<V>> extends BasePresenterActivity<V, T> {
    int shopId;

    List<PromotionDiscount> promotionDiscounts;

    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = app.getDefaultPrinterSetting().getId();
    }
}
