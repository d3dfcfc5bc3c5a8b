package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.presenter.WeakReferenceHolder;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Base for transaction screens. It captures the primary printer's ID at creation.
 */
public abstract class POSTransactionActivity<V, T extends WeakReferenceHolder<V>> extends AppBaseActivity<V, T> {

    List<PromotionDiscount> promotionDiscounts;

    int activeId;

    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The primary printer must be available here. The ID is read once, so a later printer
        // change only applies after the activity is recreated.
        activeId = app.getDefaultPrinterSetting().getId();
    }
}
