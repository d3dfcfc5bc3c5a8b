/*
 * Inventory record screen. An InventorySiopFragment built from the intent extras fills the
 * container. The OtherRecordLoader presenter delivers record lists to showRecords and one record's
 * item lines to showRecordDetail. A record with lines opens an InventoryOperationDialog, while one
 * without lines only shows a no-data toast.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.InventorySiopFragment;
import com.dormevo.ixvovex.fragment.SiopListFragment;

import app.res.ids.StringResIds;
import app.dialog2.InventoryOperationDialog;
import app.presenter.OtherRecordLoader;
import resources.ResourceIds;

import java.util.List;

public class IsOtherRecordActivity extends BaseMvpActivity<InventoryRecordHost, OtherRecordLoader>
        implements InventoryRecordHost {

    private InventorySiopFragment recordFragment;

    @Override
    protected OtherRecordLoader createPresenter() {
        return new OtherRecordLoader(this);
    }

    /**
     * Hands the records to the list shown: the fragment created in onCreate, or the other
     * generation's.
     */
    public void showRecords(List<InventorySIOP> result) {
        // The pattern variable is bound only when the container holds a SiopListFragment. An empty
        // container gives null, which fails instanceof and sends the list to recordFragment.
        if (getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof SiopListFragment shown) {
            shown.showSiopList(result);
        } else {
            recordFragment.showSiopList(result);
        }
    }

    public void showRecordDetail(InventorySIOP record, List<InventorySIOperationItem> details) {
        // details must not be null; an empty list means the record has no lines to show.
        if (details.isEmpty()) {
            Toast.makeText(this, StringResIds.msgNoData, Toast.LENGTH_LONG).show();
        } else {
            InventoryOperationDialog dialog = new InventoryOperationDialog(this, record, details);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleRecord);
        setContentView(LayoutIds.activityFragment);
        Bundle bundle = getIntent().getExtras();
        recordFragment = new InventorySiopFragment();
        recordFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, recordFragment).commit();
    }

}
