package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryPurchaseTasks;
import app.dialog2.PurchaseDetailView;

import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment2;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryPurchaseActivity
        extends POSActivity<PurchaseListHost, InventoryPurchaseTasks>
        implements PurchaseListHost {
    /**
     * Set in onCreate. The forwarding methods below need onCreate to have run.
     */
    private InventoryPurchaseFragment2 purchaseFragment;

    @Override
    protected InventoryPurchaseTasks createPresenter() {
        return new InventoryPurchaseTasks(this);
    }

    /**
     * Presenter callbacks pass their maps unchanged to the fragment.
     */
    public void onPurchaseSaved() {
        purchaseFragment.reload();
    }

    public void onPurchasesLoaded(ApiResponse<List<InventoryPurchase>> response) {
        purchaseFragment.onPurchasesLoaded(response);
    }

    public void showPurchaseDetail(InventoryPurchase purchase, List<InventoryOperationItem> items) {
        new PurchaseDetailView(this, purchase, items).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_purchase);
        // The vendors the list filters by come with the intent.
        purchaseFragment = new InventoryPurchaseFragment2();
        purchaseFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_inventory_purchase, purchaseFragment).commit();
    }
}
