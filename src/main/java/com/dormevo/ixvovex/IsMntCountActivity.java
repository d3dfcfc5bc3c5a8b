/*
 * Stock count screen. It shows an InventoryOperationFragment built from the intent extras and
 * prints the items as a count sheet once they are loaded. Printing runs as a PrintTask on
 * AsyncTask.THREAD_POOL_EXECUTOR: doInBackground prints and stores an error code, and
 * onPostExecute shows that code as a toast when it is not zero.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.fragment.InventoryOperationFragment;

import print.ErrorCodes;
import app.util2.CrashReporter;
import resources.ResourceIds;
import task.PrintTask;
import task.TaskCallback;

import java.util.List;

public class IsMntCountActivity extends BaseCategoryActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragment);
        setTitle(ResourceIds.titleCount);
        Bundle bundle = getIntent().getExtras();
        listFragment = new InventoryOperationFragment();
        listFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, listFragment).commit();
    }


    @Override
    public void onItemsLoaded(List<InventorySIOperationItem> items) {
        new PrintTask(new TaskCallback() {
            // Written in doInBackground and read in onPostExecute. A value of 0 means the print
            // succeeded. Any other value is a string resource id from ErrorCodes, which this
            // Toast.makeText overload shows as text.
            private int errorCode;

            @Override
            public void onPostExecute() {
                if (errorCode != 0) {
                    Toast.makeText(IsMntCountActivity.this, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    POSApp app = POSApp.getInstance();
                    POSPrinterSetting posPrinterSetting =
                            app.getInvoicePrinterSetting().clone();
                    receiptPrinter.printInventorySiSheet(posPrinterSetting, items);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getMessageId(e);
                    // The failure both reaches the user, through errorCode, and is recorded with
                    // the crash reporter.
                    CrashReporter.recordError(e);
                }
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


}
