/*
 * Drives the day-closing menu of the order table screen. Each closing step has an on/off icon pair
 * and one or two buttons: a show method makes that step's on icon visible and disables its
 * buttons, and resetPanels turns the steps back off. refreshCompanyReportButton enables the
 * company report button only while the required on icons are all visible. Running the report
 * enables close day, which goes through ShiftCloseTask to the presenter and finishes in
 * onCloseTimeLoaded. Views are bound in onCreateView and the presenter is fetched in
 * onActivityCreated, so both must run before clicks or onResume use them.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.OrderTableActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.ui.helpers.DateUtils;
import app.ui.helpers.LicenseManager;
import app.presenter.OrderTablePresenter;
import com.dormevo.ixvovex.StringIds;

public class OperationMenuFragment extends BaseFragment
        implements View.OnClickListener, OrderTablePresenter.ClosingSteps {

    /**
     * Fetched from the host in onActivityCreated and null before that; onResume and the click
     * branches that delegate to the presenter rely on that order.
     */
    private OrderTablePresenter callback;

    private Button dineInButton;
    private Button dineInCancelButton;

    private Button takeOutButton;
    private Button takeOutCancelButton;

    private Button deliveryButton;
    private Button deliveryCancelButton;

    private Button cashInButton;
    private Button unpaidOrdersButton;

    private Button splitButton;
    private Button mergeButton;

    private Button transferButton;
    private Button printButton;

    private Button resetButton;
    private Button cashInOutButton;
    private Button cashInOutAltButton;
    private Button companyReportButton;
    private Button closeDayButton;

    private ImageView dineInOnIcon;
    private ImageView dineInOffIcon;

    private ImageView takeOutOnIcon;
    private ImageView takeOutOffIcon;

    private ImageView deliveryOnIcon;
    private ImageView deliveryOffIcon;

    private ImageView cashInOnIcon;
    private ImageView cashInOffIcon;

    private ImageView splitOnIcon;
    private ImageView splitOffIcon;

    private ImageView transferOnIcon;
    private ImageView transferOffIcon;

    private ImageView defaultOnIcon;
    private ImageView defaultOffIcon;

    private ImageView payInOutOnIcon;
    private ImageView payInOutOffIcon;

    private ImageView companyReportOnIcon;
    private ImageView companyReportOffIcon;

    private LinearLayout dineInPanel;
    private LinearLayout takeOutPanel;

    /**
     * Set by the cast in onAttach and used for launching activities, reading strings, showing
     * toasts and running feature checks.
     */
    private OrderTableActivity orderTableActivity;

    /**
     * Once payInOutOnIcon is visible (only showCompanyReportPanel makes it so), this does nothing
     * and the button keeps its state. Otherwise the button needs the dine-in, take-out, delivery,
     * cash-in and companyReportOn icons visible, and the default icon only when dineInPanel is
     * shown. Example: with dineInPanel hidden, as onActivityCreated leaves it, and dine-in already
     * marked, marking take-out, delivery, cash-in and pay-in/out (which shows companyReportOnIcon)
     * enables it; the split and transfer steps never count.
     */
    private void refreshCompanyReportButton() {
        if (payInOutOnIcon.getVisibility() != View.VISIBLE) {
            boolean enabled = dineInOnIcon.getVisibility() == View.VISIBLE
                    && takeOutOnIcon.getVisibility() == View.VISIBLE
                    && deliveryOnIcon.getVisibility() == View.VISIBLE
                    && cashInOnIcon.getVisibility() == View.VISIBLE
                    && companyReportOnIcon.getVisibility() == View.VISIBLE
                    && (dineInPanel.getVisibility() != View.VISIBLE || defaultOnIcon.getVisibility() == View.VISIBLE);
            companyReportButton.setEnabled(enabled);
        }
    }

    /**
     * These static accessors let ShiftCloseTask reach the host and presenter, and let the reload
     * listener reach resetPanels.
     */
    static OrderTableActivity getOrderTableActivity(OperationMenuFragment fragment) {
        return fragment.orderTableActivity;
    }

    static OrderTablePresenter getCallback(OperationMenuFragment fragment) {
        return fragment.callback;
    }

    static void reloadAll(OperationMenuFragment fragment) {
        fragment.resetPanels();
    }

    /**
     * Disabling resetButton means the default step cannot be clicked again until resetPanels
     * enables it.
     */
    private void showDefaultPanel() {
        defaultOnIcon.setVisibility(View.VISIBLE);
        defaultOffIcon.setVisibility(View.GONE);
        resetButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    /**
     * Shows companyReportOnIcon and disables both cash-in/out buttons; that icon is one of the
     * conditions refreshCompanyReportButton checks.
     */
    private void showPayInOutPanel() {
        companyReportOnIcon.setVisibility(View.VISIBLE);
        companyReportOffIcon.setVisibility(View.GONE);
        cashInOutButton.setEnabled(false);
        cashInOutAltButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    /**
     * Shows payInOutOnIcon, which turns refreshCompanyReportButton into a no-op, so the report
     * button stays disabled and close day stays enabled until resetPanels hides that icon. No
     * refresh is called here because it would return at once.
     */
    private void showCompanyReportPanel() {
        payInOutOnIcon.setVisibility(View.VISIBLE);
        payInOutOffIcon.setVisibility(View.GONE);
        companyReportButton.setEnabled(false);
        closeDayButton.setEnabled(true);
    }

    /**
     * Turns each step off and re-enables its buttons, then disables close day and reruns the
     * presenter checks through onResume. The report button is recomputed last so that it sees the
     * cleared icons.
     */
    private void resetPanels() {
        cashInOnIcon.setVisibility(View.GONE);
        cashInOffIcon.setVisibility(View.VISIBLE);
        cashInButton.setEnabled(true);
        unpaidOrdersButton.setEnabled(true);
        // reset dine in panel
        if (takeOutPanel.getVisibility() == View.VISIBLE) {
            // Dine-in is cleared only while takeOutPanel is visible. onActivityCreated hides that
            // panel, so unless something shows it again the dine-in step stays marked across
            // reloads.
            dineInOnIcon.setVisibility(View.GONE);
            dineInOffIcon.setVisibility(View.VISIBLE);
            dineInButton.setEnabled(true);
            dineInCancelButton.setEnabled(true);
        }
        // reset take out panel
        takeOutOnIcon.setVisibility(View.GONE);
        takeOutOffIcon.setVisibility(View.VISIBLE);
        takeOutButton.setEnabled(true);
        takeOutCancelButton.setEnabled(true);
        // reset delivery panel
        deliveryOnIcon.setVisibility(View.GONE);
        deliveryOffIcon.setVisibility(View.VISIBLE);
        deliveryButton.setEnabled(true);
        deliveryCancelButton.setEnabled(true);
        // reset default panel
        defaultOnIcon.setVisibility(View.GONE);
        defaultOffIcon.setVisibility(View.VISIBLE);
        // resetButton is re-enabled even when dineInPanel is hidden; in that case the default step
        // has no effect on the report button.
        resetButton.setEnabled(true);
        // resetPayInout panel
        payInOutOnIcon.setVisibility(View.GONE);
        payInOutOffIcon.setVisibility(View.VISIBLE);
        companyReportButton.setEnabled(true);
        // resetCompanyReport panel
        companyReportOnIcon.setVisibility(View.GONE);
        companyReportOffIcon.setVisibility(View.VISIBLE);
        cashInOutButton.setEnabled(true);
        cashInOutAltButton.setEnabled(true);
        // Close day is disabled again so that it can only follow a fresh company report run.
        closeDayButton.setEnabled(false);
        // Calling onResume directly repeats the three presenter checks, so callback must already
        // be set.
        onResume();
        refreshCompanyReportButton();
    }

    /**
     * Marks the delivery step done and disables both of its buttons, so repeat clicks do nothing
     * until a reset.
     */
    public void showPanelThree() {
        deliveryOnIcon.setVisibility(View.VISIBLE);
        deliveryOffIcon.setVisibility(View.GONE);
        deliveryButton.setEnabled(false);
        deliveryCancelButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on callback is non-null; onResume, which the lifecycle runs after this,
        // depends on it.
        callback = orderTableActivity.getPresenter();
        new LicenseManager(orderTableActivity);

        // set view visibility for function buttons.
        dineInPanel.setVisibility(View.GONE);
        // dineInPanel is hidden just before this, so the default step is marked but no longer
        // affects the report button.
        showDefaultPanel();
        takeOutPanel.setVisibility(View.GONE);
        // takeOutPanel is hidden and dine-in is pre-marked, so dine-in counts as done from the
        // start, and resetPanels leaves it that way while the panel stays hidden.
        showPanelOne();
        refreshCompanyReportButton();

        // set view visibility for other panels.
        splitButton.setVisibility(View.GONE);
        // Split, merge, transfer and print are hidden along with the split and transfer icons, so
        // their click branches cannot be reached through these buttons.
        mergeButton.setVisibility(View.GONE);
        transferButton.setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
        splitOnIcon.setVisibility(View.GONE);
        splitOffIcon.setVisibility(View.GONE);
        transferOnIcon.setVisibility(View.GONE);
        transferOffIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not an OrderTableActivity.
        orderTableActivity = (OrderTableActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Step buttons mark their own step, while the second button
        // of several steps, and merge and print, pass this fragment to a presenter action without
        // marking anything. Close day and reload have their own listeners and are not handled
        // here.
        if (v == dineInButton) {
            showPanelOne();
        } else if (v == dineInCancelButton) {
            callback.sendKitchenOrders(this);
        } else if (v == takeOutButton) {
            showPanelTwo();
        } else if (v == takeOutCancelButton) {
            callback.openWorkTimeDialog(this);
        } else if (v == cashInOutButton) {
            showPayInOutPanel();
        } else if (v == cashInOutAltButton) {
            // check feature
            if (ActivityUtils.isFeatureEnabled("com.dormevo.ixvovex.feature.payinout", orderTableActivity, null)) {
                // The step is marked only when the feature is on and the cash-in/out screen has
                // been started; otherwise it stays off unless cashInOutButton marks it.
                Intent myIntent = new Intent(orderTableActivity, OpCashInOutActivity.class);
                orderTableActivity.startActivity(myIntent);
                showPayInOutPanel();
            } else {
                ActivityUtils.showFeatureDisabled(orderTableActivity, "com.dormevo.ixvovex.feature.payinout");
            }
        } else if (v == deliveryButton) {
            showPanelThree();
        } else if (v == deliveryCancelButton) {
            callback.endShift(this);
        } else if (v == cashInButton) {
            showPanelFour();
        } else if (v == unpaidOrdersButton) {
            // Opening unpaid orders does not mark the cash-in step; only cashInButton does.
            Intent myIntent = new Intent(orderTableActivity, OpUnpaidOrderActivity.class);
            orderTableActivity.startActivity(myIntent);
        } else if (v == splitButton) {
            showPanelFive();
        } else if (v == mergeButton) {
            callback.startShift(this);
        } else if (v == transferButton) {
            showPanelSix();
        } else if (v == printButton) {
            callback.resetCashDrawer(this);
        } else if (v == resetButton) {
            showDefaultPanel();
        } else if (v == companyReportButton) {
            // With the feature off, close day stays disabled. With it on, the step is marked
            // before the presenter is asked to load report 0.
            if (ActivityUtils.isFeatureEnabled("com.dormevo.ixvovex.feature.companyreport", orderTableActivity, null)) {
                showCompanyReportPanel();
                callback.loadReport(0);
            } else {
                ActivityUtils.showFeatureDisabled(orderTableActivity, "com.dormevo.ixvovex.feature.companyreport");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.dialogOperationMenu, container);

        // init button
        dineInButton = rootView.findViewById(ResourceIds.btnDineIn);
        dineInCancelButton = rootView.findViewById(ResourceIds.btnDineInCancel);
        takeOutButton = rootView.findViewById(ResourceIds.btnTakeOut);
        takeOutCancelButton = rootView.findViewById(ResourceIds.btnTakeOutCancel);
        deliveryButton = rootView.findViewById(ResourceIds.btnDelivery);
        deliveryCancelButton = rootView.findViewById(ResourceIds.btnDeliveryCancel);
        cashInButton = rootView.findViewById(ResourceIds.btnCashIn);
        unpaidOrdersButton = rootView.findViewById(ResourceIds.btnUnpaidOrders);
        splitButton = rootView.findViewById(ResourceIds.btnSplit);
        mergeButton = rootView.findViewById(ResourceIds.btnMerge);
        transferButton = rootView.findViewById(ResourceIds.btnTransfer);
        printButton = rootView.findViewById(ResourceIds.btnPrint);
        resetButton = rootView.findViewById(ResourceIds.btnReset);
        cashInOutButton = rootView.findViewById(ResourceIds.btnCashInOut);
        cashInOutAltButton = rootView.findViewById(ResourceIds.btnCashInOutAlt);
        companyReportButton = rootView.findViewById(ResourceIds.btnCompanyReport);
        // closeDayButton is bound with the other buttons but gets a ShiftCloseTask listener
        // further down, not this fragment.
        closeDayButton = rootView.findViewById(ResourceIds.btnCloseDay);
        // init onclick listener
        dineInButton.setOnClickListener(this);
        dineInCancelButton.setOnClickListener(this);
        takeOutButton.setOnClickListener(this);
        takeOutCancelButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        deliveryCancelButton.setOnClickListener(this);
        cashInButton.setOnClickListener(this);
        unpaidOrdersButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cashInOutButton.setOnClickListener(this);
        cashInOutAltButton.setOnClickListener(this);
        companyReportButton.setOnClickListener(this);

        // The reload icon is needed only for its listener, so it is kept in a local variable.
        ImageView reloadView = rootView.findViewById(ResourceIds.ivReload);
        dineInOnIcon = rootView.findViewById(ResourceIds.ivDineInOn);
        dineInOffIcon = rootView.findViewById(ResourceIds.ivDineInOff);
        takeOutOnIcon = rootView.findViewById(ResourceIds.ivTakeOutOn);
        takeOutOffIcon = rootView.findViewById(ResourceIds.ivTakeOutOff);
        deliveryOnIcon = rootView.findViewById(ResourceIds.ivDeliveryOn);
        deliveryOffIcon = rootView.findViewById(ResourceIds.ivDeliveryOff);
        cashInOnIcon = rootView.findViewById(ResourceIds.ivCashInOn);
        cashInOffIcon = rootView.findViewById(ResourceIds.ivCashInOff);
        splitOnIcon = rootView.findViewById(ResourceIds.ivSplitOn);
        splitOffIcon = rootView.findViewById(ResourceIds.ivSplitOff);
        transferOnIcon = rootView.findViewById(ResourceIds.ivTransferOn);
        transferOffIcon = rootView.findViewById(ResourceIds.ivTransferOff);
        defaultOnIcon = rootView.findViewById(ResourceIds.ivDefaultOn);
        defaultOffIcon = rootView.findViewById(ResourceIds.ivDefaultOff);
        payInOutOnIcon = rootView.findViewById(ResourceIds.ivPayInOutOn);
        payInOutOffIcon = rootView.findViewById(ResourceIds.ivPayInOutOff);
        companyReportOnIcon = rootView.findViewById(ResourceIds.ivCompanyReportOn);
        companyReportOffIcon = rootView.findViewById(ResourceIds.ivCompanyReportOff);

        // init dine in and take out panel
        dineInPanel = rootView.findViewById(ResourceIds.layoutDineIn);
        takeOutPanel = rootView.findViewById(ResourceIds.layoutTakeOut);

        // Close day goes through the debounced confirm flow in ShiftCloseTask instead of through
        // onClick.
        closeDayButton.setOnClickListener(new ShiftCloseTask(this, resources));

        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload runs resetPanels, which also repeats the presenter checks.
                reloadAll(OperationMenuFragment.this);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each check receives this fragment. They run on every resume and again on every reset.
        callback.checkStatus(this);
        callback.checkAllowShift(this);
        callback.checkOrderNumber(this);
    }

    public void showPanelOne() {
        dineInOnIcon.setVisibility(View.VISIBLE);
        dineInOffIcon.setVisibility(View.GONE);
        dineInButton.setEnabled(false);
        dineInCancelButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    public void showPanelTwo() {
        takeOutOnIcon.setVisibility(View.VISIBLE);
        takeOutOffIcon.setVisibility(View.GONE);
        takeOutButton.setEnabled(false);
        takeOutCancelButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    /**
     * Builds the message from the title, the close time reformatted with the inherited date and
     * time patterns, and the result text. It shows the message as a long toast, then dismisses and
     * goes home. o and its close time must be non-null.
     */
    public void onCloseTimeLoaded(OperationTime o) {
        String information = orderTableActivity.getString(StringIds.closeDayResultTitle) + " "
                + DateUtils.reformatDateTime(o.getCloseTime(), dateFormatPattern, timeFormatPattern) + ". "
                + orderTableActivity.getString(StringIds.closeDayResultMsg);
        Toast.makeText(orderTableActivity, information, Toast.LENGTH_LONG).show();
        dismiss();
        ActivityUtils.goHome(orderTableActivity);
    }

    /**
     * Disables both cash-in and unpaid orders, so the unpaid orders screen cannot be opened again
     * until a reset.
     */
    public void showPanelFour() {
        cashInOnIcon.setVisibility(View.VISIBLE);
        cashInOffIcon.setVisibility(View.GONE);
        cashInButton.setEnabled(false);
        unpaidOrdersButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    /**
     * Transfer and print are disabled together; this step is not part of the report button's
     * conditions.
     */
    public void showPanelSix() {
        transferOnIcon.setVisibility(View.VISIBLE);
        transferOffIcon.setVisibility(View.GONE);
        transferButton.setEnabled(false);
        printButton.setEnabled(false);
        refreshCompanyReportButton();
    }

    /**
     * Split and merge are disabled together; like transfer, this step does not feed into the
     * report button.
     */
    public void showPanelFive() {
        splitOnIcon.setVisibility(View.VISIBLE);
        splitOffIcon.setVisibility(View.GONE);
        splitButton.setEnabled(false);
        mergeButton.setEnabled(false);
        refreshCompanyReportButton();
    }
}
