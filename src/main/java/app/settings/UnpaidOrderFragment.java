/*
 * Shows one unpaid order with buttons to cancel it, print a receipt, edit it or split it. onCreate
 * takes the order from the arguments and reads the current user and the default printer setting
 * from the app. onCreateView finds the embedded OrderDetailFragment and the buttons.
 * onActivityCreated gets the presenter from the host OpUnpaidOrderActivity and renders through
 * showOrder. In single-pane mode it hides the host's tabs and logout menu item while shown,
 * restores the tabs in onDestroy, and showOrder recomputes button visibility each time from
 * order-type permissions, ownership and the printer setting.
 */
package app.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.OrderDetailFragment;
import com.dormevo.ixvovex.fragment.BaseActivityFragment;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import app.dialog2.NoteDialog;
import app.dialog2.OkCancelDialog;
import app.presenter.UnpaidOrderPresenter;
import app.res.ResourceIds;
import app.task.OrderPaymentTask;
import app.ui.helpers.DateUtils;
import ui.ViewUtil;

import java.util.List;

import androidx.core.view.MenuProvider;

public class UnpaidOrderFragment extends BaseActivityFragment implements View.OnClickListener {

    private OpUnpaidOrderActivity hostActivity;
    private OrderDetailFragment orderDetailFragment;

    /**
     * The order on screen; showOrder replaces it, and cancel, edit and split act on it directly.
     */
    private Order order;
    private User user;
    private POSPrinterSetting printerSetting;

    private Button btnPrintReceipt;
    private Button btnSplit;
    private Button btnCancel;
    private Button btnEdit;

    private UnpaidOrderPresenter orderPresenter;

    /**
     * Printing uses a clone marked for receipt printing with the current time as its end time, so
     * the displayed order keeps its own end time; the item list is still taken from the original.
     */
    private void printReceipt() {
        Order o = order.clone();
        o.setPrintReceipt(true);
        o.setEndTime(DateUtils.getCurrentDateTime());
        OrderPaymentTask pt = new OrderPaymentTask(new PrintOrderTask(hostActivity, o, order.getOrderItems(), 1, false), hostActivity, false);
        // Runs on the thread pool executor, so the print task can run alongside other AsyncTasks
        // instead of waiting in the serial queue.
        pt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showCancelDialog() {
        // Needs orderPresenter, set in onActivityCreated, to supply the notes offered as reasons.
        List<Note> noteList = orderPresenter.getNotes();
        NoteDialog noteDialog = new NoteDialog(hostActivity, null, noteList);
        noteDialog.setTitle(ResourceIds.titleCancelReason);
        noteDialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String value) {
                // The logged-in account is recorded as both cashier and cancel person, and the
                // reason is the chosen note, before the order goes to voidOrder.
                order.setCashierName(user.getAccount());
                order.setCancelPerson(user.getAccount());
                order.setCancelReason(value);
                order.setStatus(2);
                orderPresenter.voidOrder(order);
            }
        });
        noteDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hide the menu item while shown in single-pane mode
        if (!hostActivity.isTwoPane()) {
            // Bound to the view lifecycle owner and the RESUMED state, so the hiding stops
            // applying once this fragment's view is gone.
            requireActivity().addMenuProvider(new MenuProvider() {
                @Override
                public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                    MenuItem logout = menu.findItem(ViewIds.menuLogout);
                    if (logout != null) logout.setVisible(false);
                }

                @Override
                public boolean onMenuItemSelected(MenuItem menuItem) {
                    return false;
                }
                
            }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }

        orderPresenter = hostActivity.getPresenter();
        // Tabs hidden here are shown again in onDestroy under the same single-pane check.
        if (!hostActivity.isTwoPane()) {
            hostActivity.setTabVisibility(View.GONE);
        }
        // showOrder needs the order from the arguments and the views from onCreateView, and both
        // are ready by this point.
        showOrder(order);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.hostActivity =  (OpUnpaidOrderActivity) context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.btnCancel) {
            showCancelDialog();
        } else if (id == ViewIds.btnPrintReceipt) {
            printReceipt();
        } else if (id == ViewIds.btnEdit) {
            // Edit and split both mark the order with go-activity number 5 before handing it to
            // FeatureUtil.
            order.setGoActivityNumber(5);
            FeatureUtil.openOrderEdit(hostActivity, order);
        } else if (id == ViewIds.btnSplit) {
            order.setGoActivityNumber(5);
            FeatureUtil.openSplitOrder(hostActivity, order);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The order arrives as a Parcelable under the key bundleOrder.
            order = b.getParcelable("bundleOrder");
        }
        user = app.getCurrentUser();
        // The default printer setting is loaded before it is read; showOrder later uses its enable
        // flag.
        app.loadDefaultPrinterSetting();
        printerSetting = app.getDefaultPrinterSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.fragment_unpaid_order, container, false);

        View head = rootView.findViewById(ViewIds.header);
        ViewUtil.initView(head);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The detail view is a child fragment declared in this layout, so it is found through the
        // child fragment manager.
        orderDetailFragment = (OrderDetailFragment) fragmentManager.findFragmentById(ViewIds.orderDetailFragment);
        btnCancel = (Button) rootView.findViewById(ViewIds.btnCancel);
        btnPrintReceipt = (Button) rootView.findViewById(ViewIds.btnPrintReceipt);
        btnEdit = (Button) rootView.findViewById(ViewIds.btnEdit);
        btnSplit = (Button) rootView.findViewById(ViewIds.btnSplit);
        btnCancel.setOnClickListener(this);
        btnPrintReceipt.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnSplit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!hostActivity.isTwoPane()) {
            hostActivity.setTabVisibility(View.VISIBLE);
        }
    }

    public void showOrder(Order o) {
        // Totals are recalculated from the items, and the end time is set to the order time for
        // display.
        OrderCalculator.calculate(o, o.getOrderItems());
        o.setEndTime(o.getOrderTime());
        order = o;
        orderDetailFragment.setOrder(o);
        orderDetailFragment.renderAll();
        // All four buttons are made visible first, so hidden state left by a previous order does
        // not carry over; the checks below only hide buttons.
        btnCancel.setVisibility(View.VISIBLE);
        btnPrintReceipt.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
        btnSplit.setVisibility(View.VISIBLE);
        // Each button needs its own item permission for the order type: 2 for cancel, 7 for print,
        // 12 for edit and 0 for split.
        if (!FunctionPermissionUtil.checkItemPermission(o.getOrderType(), 2)) {
            btnCancel.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(o.getOrderType(), 7)) {
            btnPrintReceipt.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(o.getOrderType(), 12)) {
            btnEdit.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(o.getOrderType(), 0)) {
            btnSplit.setVisibility(View.GONE);
        }
        String orderUser = o.getWaiterName();
        // Without permission 13, only the order's waiter keeps any button. If the logged-in
        // account differs from getWaiterName, all four buttons are hidden even when the checks
        // above allowed them.
        if (!FunctionPermissionUtil.checkItemPermission(o.getOrderType(), 13)
                && !user.getAccount().equals(orderUser)) {
            btnCancel.setVisibility(View.GONE);
            btnPrintReceipt.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            btnSplit.setVisibility(View.GONE);
        }
        // A disabled default printer hides the print button regardless of permissions.
        if (!printerSetting.isEnable()) {
            btnPrintReceipt.setVisibility(View.GONE);
        }
    }

}
