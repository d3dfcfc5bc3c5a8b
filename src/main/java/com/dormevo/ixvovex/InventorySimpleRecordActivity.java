/*
 * Hosts the inventory record list. onCreate mounts an InventorySiopFragment and gives it the
 * launching intent's extras as arguments, which include the vendor list sent under
 * "bundleInventoryVendor". The OtherRecordLoader presenter hands results back through showRecords,
 * which passes the list to the fragment, and showRecordDetail, which opens an
 * InventoryOperationDialog for one record and its items.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.InventorySiopFragment;

import app.dialog2.InventoryOperationDialog;
import app.presenter.OtherRecordLoader;

import java.util.List;

public class InventorySimpleRecordActivity extends POSActivity<InventoryRecordHost, OtherRecordLoader>
        implements InventoryRecordHost {

    private List<InventoryVendor> vendors;
    private InventorySiopFragment fragment;

    @Override
    protected OtherRecordLoader createPresenter() {
        return new OtherRecordLoader(this);
    }

    public void showRecordDetail(InventorySIOP record, List<InventorySIOperationItem> items) {
        new InventoryOperationDialog(this, record, items).show();
    }

    /**
     * Depends on onCreate having created the fragment before the presenter delivers records.
     */
    public void showRecords(List<InventorySIOP> list) {
        fragment.showSiopList(list);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * The vendors the records are filtered by; the fragment reads them when it is created.
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_recode);
        fragment = new InventorySiopFragment();
        // The vendors to filter by come from the menu that opened this screen.
        fragment.setArguments(getIntent().getExtras());
        // Added without a tag, so it can only be found by its container id.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
