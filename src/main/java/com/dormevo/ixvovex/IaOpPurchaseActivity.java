/*
 * Hosts a purchase fragment built from the intent's extras and forwards the presenter's results to
 * it. A loaded purchase list goes straight to the fragment. A detail request opens a
 * PurchaseDetailView. A saved purchase shows a toast and makes the fragment reload.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import app.presenter.InventoryPurchaseTasks;
import resources.ResourceIds;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment2;

import app.dialog2.PurchaseDetailView;

import java.util.List;

public class IaOpPurchaseActivity extends BaseMvpActivity<PurchaseListHost, InventoryPurchaseTasks>
        implements PurchaseListHost {

    private InventoryPurchaseFragment2 purchaseFragment;

    @Override
    protected InventoryPurchaseTasks createPresenter() {
        return new InventoryPurchaseTasks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.a3);
        setContentView(LayoutIds2.e);

        Bundle intentExtra = getIntent().getExtras();

        purchaseFragment = new InventoryPurchaseFragment2();
        purchaseFragment.setArguments(intentExtra);
        // The fragment is created in every onCreate, so the callbacks below always reach the
        // instance this activity last built.
        getSupportFragmentManager().beginTransaction().replace(IdsBase.c3, purchaseFragment).commit();
    }

    public void onPurchasesLoaded(ApiResponse<List<InventoryPurchase>> response) {
        purchaseFragment.onPurchasesLoaded(response);
    }

    public void showPurchaseDetail(InventoryPurchase purchase, List<InventoryOperationItem> itemAdjustByPurchase) {
        new PurchaseDetailView(this, purchase, itemAdjustByPurchase).show();
    }

    /**
     * The toast comes first, then the fragment is asked to reload its list.
     */
    public void onPurchaseSaved() {
        Toast.makeText(this, ResourceIds.Pb, Toast.LENGTH_LONG).show();
        purchaseFragment.reload();
    }
}
