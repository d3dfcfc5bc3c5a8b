package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryPurchasePresenter;

import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment;

import java.util.Map;

public class InventoryPurchaseActivity
        extends POSActivity<InventoryPurchaseActivity, InventoryPurchasePresenter> {
    /**
     * Set in onCreate. The forwarding methods below need onCreate to have run.
     */
    private InventoryPurchaseFragment purchaseFragment;

    @Override
    protected InventoryPurchasePresenter createPresenter() {
        return new InventoryPurchasePresenter(this);
    }

    /**
     * Presenter callbacks pass their maps unchanged to the fragment.
     */
    public void refreshData() {
        purchaseFragment.reload();
    }

    public void showPurchaseItems(Map<String, Object> dto) {
        purchaseFragment.onPurchasesLoaded(dto);
    }

    public void showSupplierItems(Map<String, Object> dto) {
        purchaseFragment.showPurchaseDetail(dto);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_purchase);
        purchaseFragment = (InventoryPurchaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_purchase);
    }
}
