/*
 * Base presenter activity holding a promotion discount list and an id; onCreate, after the
 * superclass has run, sets currentId from the id of app.getDefaultPrinterSetting().
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

import app.presenter.WeakReferenceHolder;

public abstract class BasePromotionDiscountActivity<V, T extends WeakReferenceHolder<V>>
                        extends BasePresenterActivity<V, T> {

    int currentId;
    List<PromotionDiscount> promotionDiscounts;

    /**
     * Returns the stored list as is; it stays null until something assigns promotionDiscounts.
     */
    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentId = app.getDefaultPrinterSetting().getId();
    }
}
