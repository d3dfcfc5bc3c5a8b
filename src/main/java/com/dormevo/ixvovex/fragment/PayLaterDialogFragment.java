/*
 * Shows one order passed in the arguments in a dialog, with buttons to print it or to mark it to
 * be paid later, each hidden without the matching right. onCreate reads the order and recalculates
 * it, onCreateView finds the child OrderDetailFragment and the buttons, and onActivityCreated
 * fills that fragment once the presenter is available. onDismiss removes the child fragment again.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpPayLaterActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.OrderCalculator;

import dialog.PromptDialog;
import com.dormevo.ixvovex.StringIds;
import app.presenter.PayLaterLoader;
import app.task.OrderPaymentTask;

/**
 * Dialog showing an order with actions to pay it later or print it.
 */
public class PayLaterDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private OpPayLaterActivity activity;

    private Button payLaterButton, printButton;

    private PayLaterLoader orderService;
    private OrderDetailFragment orderDetailFragment;
    private FragmentManager fragmentManager;

    // from the arguments
    private Order order;

    /**
     * Asks for confirmation before paying the order later.
     */
    private void showPayLaterConfirm() {
        // The invoice number is shown with a leading # inside the G9 string; payOrderLater runs
        // only if the prompt is confirmed.
        String text = String.format(context.getString(StringIds.G9), "#" + order.getInvoiceNum());
        PromptDialog.showResourceText(activity, StringIds.Pg, text, this::payOrderLater);
    }

    public void payOrderLater() {
        // Payment is handed to the presenter obtained in onActivityCreated, so this must not run
        // before that.
        orderService.payOrder(order);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderService = activity.getPresenter();

        // The detail fragment needs the order set before each render call.
        orderDetailFragment.setOrder(order);
        orderDetailFragment.renderSummary();
        orderDetailFragment.renderItems();
        orderDetailFragment.renderPayments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpPayLaterActivity) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == payLaterButton) {
            showPayLaterConfirm();
        } else if (v == printButton) {
            // Printing runs on the thread pool wrapped in an OrderPaymentTask, and the dialog
            // closes at once without waiting for it.
            new OrderPaymentTask(new PrintOrderTask(activity, order, order.getOrderItems(), 0, false), activity, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be passed under bundleOrder; its totals are recalculated from its items
        // before anything shows them.
        order = (Order) getArguments().getParcelable("bundleOrder");
        OrderCalculator.calculate(order, order.getOrderItems());
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.Y1, container, false);
        fragmentManager = getChildFragmentManager();
        // The detail pane is a child fragment declared in the dialog layout and looked up through
        // the child fragment manager.
        orderDetailFragment = (OrderDetailFragment) fragmentManager.findFragmentById(ResourceIds.I7);
        payLaterButton = (Button) rootView.findViewById(ResourceIds.W);
        payLaterButton.setOnClickListener(this);
        printButton = (Button) rootView.findViewById(ResourceIds.N0);
        printButton.setOnClickListener(this);

        // Permission
        if (!posApp.hasRight(1020,2)) {
            // The print button is hidden when posApp.hasRight(1020, 2) is false.
            printButton.setVisibility(View.GONE);
        }
        if (!posApp.hasRight(1020,4)) {
            // The pay-later button is hidden when posApp.hasRight(1020, 4) is false.
            payLaterButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the child detail fragment when the dialog closes and drops the reference to it.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(orderDetailFragment);
        ft.commit();
        orderDetailFragment = null;
        super.onDismiss(dialog);
    }
}
