/*
 * Base for inventory operation screens. It keeps the list of operation items across recreation and
 * builds a number formatter from the company currency settings. It also gives subclasses the host
 * activity, that activity's presenter, a receipt printer and a preference helper. onAttach must
 * run before onActivityCreated, which uses the activity captured there. validateOperationItems is
 * the check subclasses call before acting on the list.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryItemHost;
import com.dormevo.ixvovex.util.AppPreferences;
import app.presenter.InventoryOperationTask;
import app.print.ReceiptPrinter;
import app.ui.helpers.NumberFormatter;
import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InventoryOperationBaseFragment extends BaseFragment2 {

    TextView titleView;
    EditText inputEdit;
    RecyclerView itemRecycler;
    Button confirmButton;
    BaseActivity operationActivity;
    InventoryItemHost host;
    List<InventoryOperationItem> operationItems;
    NumberFormatter numberFormatter;
    InventoryOperationTask presenter;
    User currentUser;
    POSPrinterSetting printerSetting;
    ReceiptPrinter printHelper;
    AppPreferences operationHelper;

    final void closeActivity() {
        operationActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        printHelper = new ReceiptPrinter(operationActivity);
        presenter = host.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attached activity must be both a BaseActivity and an InventoryItemHost, or these
        // casts throw.
        operationActivity = (BaseActivity) activity;
        host = (InventoryItemHost) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        numberFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        operationHelper = new AppPreferences(context);
        if (bundle != null) {
            // Same key that onSaveInstanceState writes; without a saved state the list starts
            // empty.
            operationItems = bundle.getParcelableArrayList("operationItemList");
        } else {
            operationItems = new ArrayList<>();
        }
        currentUser = app.getCurrentUser();
        printerSetting = app.getDefaultPrinterSetting();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The cast needs operationItems to be an ArrayList, which both assignments in onCreate
        // provide.
        bundle.putParcelableArrayList("operationItemList", (ArrayList) operationItems);
    }

    /**
     * Keys items by their analysis id, and with duplicates the later item wins: two items for id 7
     * leave only the second in the map.
     */
    Map<Long, InventoryOperationItem> indexByAnalysisId(List<InventoryOperationItem> list) {
        Map<Long, InventoryOperationItem> map = new HashMap<>();
        for (InventoryOperationItem next : list) {
            map.put(next.getAnalysis().getId(), next);
        }
        return map;
    }

    public boolean hasOperationItems() {
        return !operationItems.isEmpty();
    }

    boolean validateOperationItems() {
        // An empty list fails with a toast. Otherwise the first item whose quantity is exactly 0
        // fails with another toast, so only non-zero quantities pass.
        if (operationItems.isEmpty()) {
            Toast.makeText(operationActivity, MessageIds.msg_no_item, Toast.LENGTH_LONG).show();
            return false;
        }
        for (InventoryOperationItem next : operationItems) {
            if (next.getQuantity() == 0.0f) {
                Toast.makeText(context, BluetoothRes.msg_quantity_zero, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
}
