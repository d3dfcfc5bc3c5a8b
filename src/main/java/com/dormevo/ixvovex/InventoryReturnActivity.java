package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryReturnLoader;
import app.dialog2.InventoryReturnListDialog;

import com.dormevo.ixvovex.fragment.ReturnListFragment;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryReturnActivity
        extends POSActivity<ReturnListHost, InventoryReturnLoader>
        implements ReturnListHost {
    /**
     * Set in onCreate. refreshData and the show methods forward to it and need onCreate to have
     * run.
     */
    private ReturnListFragment returnFragment;

    @Override
    protected InventoryReturnLoader createPresenter() {
        return new InventoryReturnLoader(this);
    }

    public void onReturnSaved() {
        returnFragment.reload();
    }

    public void onReturnsLoaded(ApiResponse<List<InventoryReturn>> response) {
        returnFragment.setReturns(response);
    }

    public void showReturnDetail(InventoryReturn returnTrans, List<InventoryOperationItem> items) {
        new InventoryReturnListDialog(this, returnTrans, items).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_return);
        // The vendors the list filters by come with the intent.
        returnFragment = new ReturnListFragment();
        returnFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_inventory_return, returnFragment).commit();
    }
}
