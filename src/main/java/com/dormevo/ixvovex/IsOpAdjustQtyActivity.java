/*
 * Quantity adjustment screen built on InventorySIOperationActivity. It passes the inherited
 * warehouse list to an InventoryOperationFragment2 under the "bundleInventoryWarehouse" key. When
 * operation items are loaded, it prints them through the inherited helper on the AsyncTask thread
 * pool. An exception while printing becomes a message resource id, which is shown afterwards as a
 * toast and also recorded.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.fragment.InventoryOperationFragment2;

import print.ErrorCodes;
import app.util2.CrashReporter;
import resources.ResourceIds;
import task.PrintTask;
import task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class IsOpAdjustQtyActivity extends InventorySIOperationActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragment);
        setTitle((ResourceIds.titleAdjustQty));
        fragment = new InventoryOperationFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bundleInventoryWarehouse",
                (ArrayList<? extends Parcelable>) warehouseFields);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
    }


    @Override
    public void onOperationItemsLoaded(List<InventorySIOperationItem> items) {
        new PrintTask(new TaskCallback() {
            private int errorCode;

            @Override
            public void onPostExecute() {
                // errorCode stays 0 on success. Any other value is a string resource id from
                // ErrorCodes, which this Toast.makeText overload displays.
                if (errorCode != 0) {
                    Toast.makeText(IsOpAdjustQtyActivity.this, errorCode, Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    POSApp app = POSApp.getInstance();
                    POSPrinterSetting posPrinterSetting =
                            app.getInvoicePrinterSetting().clone();
                    helper.printInventorySiItems(posPrinterSetting, items);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getMessageId(e);
                    CrashReporter.recordError(e);
                }
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }


}
