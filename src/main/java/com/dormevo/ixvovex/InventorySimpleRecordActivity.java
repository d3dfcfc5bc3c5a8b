package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.RecordFragment;

import app.presenter.InventoryRecordPresenter;

import java.util.List;

/**
 * Record screen. The fragment is created in onCreate, so the presenter's setters can reach it once
 * onCreate has run.
 */
public class InventorySimpleRecordActivity extends POSActivity<InventorySimpleRecordActivity, InventoryRecordPresenter> {

    private List<InventoryVendor> vendors;
    private RecordFragment fragment;

    @Override
    protected InventoryRecordPresenter createPresenter() {
        return new InventoryRecordPresenter(this);
    }

    public void setOperationItems(List<InventorySIOperationItem> items) {
        fragment.setOperationItems(items);
    }

    public void setOperationRecords(List<InventorySIOP> list) {
        fragment.setOperationRecords(list);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * The list is stored before the refresh, so anything that reads getVendors during the refresh
     * sees the new vendors.
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_recode);
        fragment = new RecordFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
