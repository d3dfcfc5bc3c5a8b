package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryReturnPresenter;

import com.dormevo.ixvovex.fragment.InventoryReturnFragment;

import java.util.Map;

public class InventoryReturnActivity
        extends POSActivity<InventoryReturnActivity, InventoryReturnPresenter> {
    /**
     * Set in onCreate. refreshData and the show methods forward to it and need onCreate to have
     * run.
     */
    private InventoryReturnFragment returnFragment;

    @Override
    protected InventoryReturnPresenter createPresenter() {
        return new InventoryReturnPresenter(this);
    }

    public void refreshData() {
        returnFragment.reload();
    }

    public void showReturnItems(Map<String, Object> dto) {
        returnFragment.showReturnItems(dto);
    }

    public void showSupplierData(Map<String, Object> dto) {
        returnFragment.showSupplierData(dto);
    }

    public void showReturnResult(Map<String, Object> dto) {
        returnFragment.showReturnResult(dto);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_return);
        returnFragment = (InventoryReturnFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_return);
    }
}
