/*
 * Detail screen for one unpaid order. It takes the order from its arguments, recalculates its
 * totals, and shows it in a child OrderDetailFragment. Each of the cancel, print, checkout and
 * receipt buttons shows or hides based on function-permission checks, the waiter name and whether
 * printing is enabled. In single-pane layout it hides the host's tabs while shown and restores
 * them in onDestroy. Cancelling and printing go through the presenter and a background print task.
 */
package app.ui;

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

import app.task.OrderPaymentTask;
import app.dialog2.NoteDialog;
import app.dialog2.OkCancelDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.UnpaidOrderPresenter;
import resources.ResourceIds;
import app.util.TimeUtils;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseCurrencyFragment;
import com.dormevo.ixvovex.fragment.OrderDetailFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.OrderCalculator;

import java.util.List;

/**
 * Shows an unpaid order with cancel, print, checkout and receipt actions.
 */
public class UnpaidOrderDetailFragment extends BaseCurrencyFragment implements View.OnClickListener {

    private User currentUser;
    private POSPrinterSetting printerSetting;
    private UnpaidOrderPresenter orderService;
    private Order order;
    private OpUnpaidOrderActivity hostActivity;

    private OrderDetailFragment orderDetailView;
    private Button cancelButton;
    private Button printButton;
    private Button checkoutButton;
    private Button receiptButton;

    /**
     * print receipt.
     */
    private void printReceipt() {
        // Printing uses a clone, so the receipt flag and end time set here do not change the order
        // shown on screen.
        Order orderPrint = order.clone();
        orderPrint.setPrintReceipt(true);
        orderPrint.setEndTime(TimeUtils.now());
        new OrderPaymentTask(
                new PrintOrderTask(hostActivity, orderPrint, order.getOrderItems(), 1, false),
                hostActivity, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void cancelOrder() {
        // The note dialog offers the presenter's notes as cancel reasons; confirming one marks the
        // order with the current user, the reason and status 2, then passes it to voidOrder.
        List<Note> notes = orderService.getNotes();
        NoteDialog dialog = new NoteDialog(hostActivity, null, notes);
        dialog.setTitle(ResourceIds.dlgTitleCancelOrder);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String cancelReason) {
                order.setCashierName(currentUser.getAccount());
                order.setCancelPerson(currentUser.getAccount());
                order.setCancelReason(cancelReason);
                order.setStatus(2);
                orderService.voidOrder(order);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter comes from the host, so it is only available from here on, after onAttach.
        orderService = hostActivity.getPresenter();

        // Tabs are hidden only in single-pane layout; onDestroy shows them again under the same
        // condition.
        if (!hostActivity.isTwoPane()) {
            hostActivity.setTabVisibility(View.GONE);
        }

        // Uses the order read from the arguments in onCreate; showOrder dereferences it, so the
        // arguments must supply one.
        showOrder(order);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (OpUnpaidOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.cancelButton) {
            cancelOrder();
        } else if (id == ViewIds.printButton) {
            printReceipt();
        } else if (id == ViewIds.checkoutButton) {
            // Checkout and receipt both set activity number 5 on the order before opening the next
            // screen.
            order.setGoActivityNumber(5);
            ActivityUtils.openCheckout(hostActivity, order);
        } else if (id == ViewIds.receiptButton) {
            order.setGoActivityNumber(5);
            com.dormevo.ixvovex.util.FeatureUtil.openSplitOrder(hostActivity, order);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hostActivity.isTwoPane()) {
            setHasOptionsMenu(true);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            order = bundle.getParcelable("bundleOrder");
        }

        // The default printer setting is loaded first so that the read that follows sees it;
        // showOrder uses it to hide the print button.
        currentUser = app.getCurrentUser();
        app.loadDefaultPrinterSetting();
        printerSetting = app.getDefaultPrinterSetting();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides this menu item only when the fragment fills the screen by itself.
        if (!hostActivity.isTwoPane()) {
            MenuItem menuItem = menu.findItem(ViewIds.menuItem);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.op_fragment_detail, container, false);

        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ViewIds.footerContainer));

        // The detail view is a child fragment from the layout; showOrder needs it, so it must be
        // found before onActivityCreated runs.
        orderDetailView = (OrderDetailFragment) getChildFragmentManager().findFragmentById(ViewIds.orderDetail);

        cancelButton = rootView.findViewById(ViewIds.cancelButton);
        printButton = rootView.findViewById(ViewIds.printButton);
        checkoutButton = rootView.findViewById(ViewIds.checkoutButton);
        receiptButton = rootView.findViewById(ViewIds.receiptButton);

        cancelButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        receiptButton.setOnClickListener(this);
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!hostActivity.isTwoPane()) {
            hostActivity.setTabVisibility(View.VISIBLE);
        }
    }

    /**
     * Totals are recalculated from the order items before display, and the end time is set to the
     * order time.
     */
    public void showOrder(Order order) {
        //calculate order amount again
        OrderCalculator.calculate(order, order.getOrderItems());

        order.setEndTime(order.getOrderTime());
        this.order = order;

        // refresh order detail view
        orderDetailView.setOrder(order);
        orderDetailView.renderAll();

        // Every button is first made visible, so that when another order is shown, buttons hidden
        // for the earlier order can come back.
        cancelButton.setVisibility(View.VISIBLE);
        printButton.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.VISIBLE);
        receiptButton.setVisibility(View.VISIBLE);

        // Each button hides when its own permission code fails for this order type: 2 for cancel,
        // 7 for print, 12 for checkout and 0 for receipt.
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 2)) {
            cancelButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 7)) {
            printButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 12)) {
            checkoutButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 0)) {
            receiptButton.setVisibility(View.GONE);
        }

        // hide button according to function permission
        // when order waiter name is not current user
        String waiterName = order.getWaiterName();
        // If code 13 fails and the order's waiter isn't the current user, all four buttons hide,
        // overriding the checks above.
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 13)
                && !currentUser.getAccount().equals(waiterName)) {
            cancelButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            receiptButton.setVisibility(View.GONE);
        }
        // A disabled default printer hides print even when every permission passes.
        if (!printerSetting.isEnable()) {
            printButton.setVisibility(View.GONE);
        }
    }
}
