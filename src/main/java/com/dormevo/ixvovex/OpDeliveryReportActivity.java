/*
 * Shows a delivery report fragment and prints its contents on demand. Users and orders reach the
 * fragment through setUsers and setOrders, and at print time the fragment supplies the selected
 * user, orders and date range. Printing runs on the thread-pool executor through PrintTask, and
 * its callback reports any failure with a toast.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.fragment.DeliveryReportFragment;

import app.util2.CrashReporter;
import app.presenter.DeliveryReportPresenter;
import app.print.ReceiptPrinter;
import print.ErrorCodes;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.DateUtils;

import java.util.List;

public class OpDeliveryReportActivity
        extends BaseMvpActivity<OpDeliveryReportActivity, DeliveryReportPresenter> {

    private DeliveryReportFragment reportFragment;

    private ReceiptPrinter printer;

    /**
     * Captured once in onCreate and used for printing, while the enable check in
     * onOptionsItemSelected reads the setting anew on each tap.
     */
    private POSPrinterSetting printerSetting;

    private POSApp app;

    /**
     * Operator whose account is printed on the report; taken once at creation.
     */
    private User user;

    @Override
    protected DeliveryReportPresenter createPresenter() {
        return new DeliveryReportPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.s);
        setTitle(StringIds.Lg);
        this.app = POSApp.getInstance();
        this.user = this.app.getCurrentUser();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        this.reportFragment = new DeliveryReportFragment();
        transaction.replace(ResourceIds.F7, this.reportFragment);
        transaction.commit();
        this.printerSetting = this.app.getInvoicePrinterSetting();
        this.printer = new ReceiptPrinter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StyleIds.l, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.fe) {
            // When the invoice printer is disabled, a toast is shown instead of printing.
            if (this.app.getInvoicePrinterSetting().isEnable()) {
                new PrintTask(new TaskCallback() {
                    // Set on the worker thread and read in onPostExecute; 0 means success,
                    // otherwise it holds a string resource id for the message.
                    private int errorCode;

                    @Override
                    public void onPostExecute() {
                        if (errorCode != 0) {
                            // errorCode is an int, so this uses the resource-id overload of
                            // makeText.
                            Toast.makeText(OpDeliveryReportActivity.this, errorCode, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void doInBackground() {
                        try {
                            printer.printReport(printerSetting, reportFragment.getSelectedUser(),
                                    reportFragment.getOrders(),
                                    OpDeliveryReportActivity.this.getString(StringIds.Lg),
                                    reportFragment.getStartDate(), reportFragment.getEndDate(),
                                    DateUtils.getCurrentDateTime(), user.getAccount());
                            this.errorCode = 0;
                        } catch (Exception e) {
                            // Any exception is turned into a message resource id and logged, so
                            // the failure does not propagate out of the task.
                            this.errorCode = ErrorCodes.getErrorMessageId(e);
                            CrashReporter.logException(e);
                        }
                    }
                }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(this, StringIds.db, Toast.LENGTH_LONG).show();
            }
        }
        // Falls through to super for every item, including after starting a print.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards to the fragment, which exists only after onCreate has run.
     */
    public void setUsers(List<User> users) {
        this.reportFragment.setUsers(users);
    }

    public void setOrders(List<Order> orders) {
        this.reportFragment.showOrders(orders);
    }
}
