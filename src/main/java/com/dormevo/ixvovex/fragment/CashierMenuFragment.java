/*
 * Shows the cashier's shift menu as a dialog. Each menu step swaps a pair of icons, an active one
 * and a default one, and disables its own buttons. The icon visibility is the menu's only state,
 * and updateButtons reads it to decide whether the company report and print buttons can be used.
 * The host must be an OrderTakeRetailActivity, whose presenter is fetched in onActivityCreated and
 * then used for work-time checks, report printing and, through PrintReportTask, closing the
 * operation time. When the presenter reports a close time, onCloseTimeReceived shows it, dismisses
 * the dialog and goes back to login.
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

import app.presenter.OrderPresenter;
import resources.ResourceIds;
import app.ui.helpers.LicenseManager;
import app.util.FormatUtils;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.OrderTakeRetailActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;

public class CashierMenuFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host; a host of any other type makes that cast throw
     * ClassCastException.
     */
    private OrderTakeRetailActivity activity;
    private Button cashInButton, cashOutButton, cashInViewButton, cashInOutButton, payInOutButton, companyReportButton;
    /**
     * Stays null until onActivityCreated, so clicks and onResume depend on that step having run
     * first.
     */
    private OrderPresenter presenter;
    private ImageView closeImage;
    /**
     * Icons come in pairs (open/close, cashIn/cashOut, companyReport/companyDefault,
     * cashInOut/cashInOutDefault), and which one of each pair is visible records how far the menu
     * has progressed.
     */
    private ImageView openIcon, closeIcon, cashInIcon, cashOutIcon, companyReportIcon, companyDefaultIcon, cashInOutIcon, cashInOutDefaultIcon;
    private LinearLayout cashLayout;
    private Button printReportButton;
    private LicenseManager licenseManager;

    /**
     * These package-level accessors let PrintReportTask reach the activity and the presenter
     * without the fields being exposed.
     */
    static OrderTakeRetailActivity activityOf(CashierMenuFragment fragment) {
        return fragment.activity;
    }

    static OrderPresenter presenterOf(CashierMenuFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OrderTakeRetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity that onAttach cached, which runs before onCreate.
        licenseManager = new LicenseManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentCashierMenu, container, false);

        cashInButton = (Button) view.findViewById(ViewIds.btnCashIn);
        cashOutButton = (Button) view.findViewById(ViewIds.btnCashOut);
        cashInViewButton = (Button) view.findViewById(ViewIds.btnCashInView);
        cashInOutButton = (Button) view.findViewById(ViewIds.btnCashInOut);
        payInOutButton = (Button) view.findViewById(ViewIds.btnPayInOut);
        companyReportButton = (Button) view.findViewById(ViewIds.btnCompanyReport);
        printReportButton = (Button) view.findViewById(ViewIds.btnPrintReport);

        cashInButton.setOnClickListener(this);
        cashOutButton.setOnClickListener(this);
        cashInViewButton.setOnClickListener(this);
        cashInOutButton.setOnClickListener(this);
        payInOutButton.setOnClickListener(this);
        companyReportButton.setOnClickListener(this);

        closeImage = (ImageView) view.findViewById(ViewIds.ivCloseImage);

        openIcon = (ImageView) view.findViewById(ViewIds.ivOpen);
        closeIcon = (ImageView) view.findViewById(ViewIds.ivClose);
        cashInIcon = (ImageView) view.findViewById(ViewIds.ivCashIn);
        cashOutIcon = (ImageView) view.findViewById(ViewIds.ivCashOut);
        companyReportIcon = (ImageView) view.findViewById(ViewIds.ivCompanyReport);
        companyDefaultIcon = (ImageView) view.findViewById(ViewIds.ivCompanyDefault);
        cashInOutIcon = (ImageView) view.findViewById(ViewIds.ivCashInOut);
        cashInOutDefaultIcon = (ImageView) view.findViewById(ViewIds.ivCashInOutDefault);

        cashLayout = (LinearLayout) view.findViewById(ViewIds.layoutCash);
        // The print button does not go through onClick; PrintReportTask debounces the tap and asks
        // for confirmation first, and resources comes from the base class.
        printReportButton.setOnClickListener(new PrintReportTask(this, resources));

        closeImage.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = activity.getPresenter();
        // With the cash layout hidden, the cash clause in updateButtons is always true, so the
        // company report depends only on the open and cash-in/out icons.
        cashLayout.setVisibility(View.GONE);
        showCashInView();
        updateButtons();
    }

    @Override
    public void onClick(View view) {

        if (view == cashInButton) {
            showOpenView();
        } else if (view == cashOutButton) {
            // The cash-out button only hands this fragment to the presenter and changes no icons
            // here.
            presenter.confirmWorkTime(this);
        } else if (view == cashInOutButton) {
            showCashInOutView();
        } else if (view == payInOutButton) {
            // When the feature is missing, a locked-feature message appears and the pay-in/out
            // pair keeps its state; when present, the screen opens and the pair is marked active.
            if (ActivityUtils.hasFeature("com.dormevo.ixvovex.feature.payinout", activity, null)) {
                Intent i = new Intent(activity, OpCashInOutActivity.class);
                activity.startActivity(i);
                showCashInOutView();
            } else {
                ActivityUtils.showFeatureLocked(activity, "com.dormevo.ixvovex.feature.payinout");
            }

        } else if (view == cashInViewButton) {
            showCashInView();
        } else if (view == companyReportButton) {
            if (ActivityUtils.hasFeature("com.dormevo.ixvovex.feature.companyreport", activity, null)) {
                // The report is printed before its icon is marked, and marking it also disables
                // the button in the same step.
                presenter.printReport(0);
                showCompanyReportView();
            } else {
                ActivityUtils.showFeatureLocked(activity, "com.dormevo.ixvovex.feature.companyreport");
            }

        } else if (view == closeImage) {
            showCloseView();
        }
        // Runs after every click, so that report and print availability follows the icon changes
        // just made.
        updateButtons();
    }

    private void showCashInView() {
        cashInIcon.setVisibility(View.VISIBLE);
        cashOutIcon.setVisibility(View.GONE);
        cashInViewButton.setEnabled(false);
    }

    /**
     * Cash-in/out and pay-in/out share a single icon pair, so using either one disables both
     * buttons.
     */
    private void showCashInOutView() {
        cashInOutIcon.setVisibility(View.VISIBLE);
        cashInOutDefaultIcon.setVisibility(View.GONE);
        cashInOutButton.setEnabled(false);
        payInOutButton.setEnabled(false);
    }

    public void showOpenView() {
        openIcon.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.GONE);
        cashInButton.setEnabled(false);
        cashOutButton.setEnabled(false);
    }

    private void showCompanyReportView() {
        companyReportIcon.setVisibility(View.VISIBLE);
        companyDefaultIcon.setVisibility(View.GONE);
        companyReportButton.setEnabled(false);
    }

    /**
     * Puts every icon pair back to its default and re-enables every menu button, which returns the
     * menu to its starting point.
     */
    private void showCloseView() {
        openIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        cashInButton.setEnabled(true);
        cashOutButton.setEnabled(true);

        cashInIcon.setVisibility(View.GONE);
        cashOutIcon.setVisibility(View.VISIBLE);
        cashInViewButton.setEnabled(true);

        companyReportIcon.setVisibility(View.GONE);
        companyDefaultIcon.setVisibility(View.VISIBLE);
        companyReportButton.setEnabled(true);

        companyReportIcon.setVisibility(View.GONE);
        companyDefaultIcon.setVisibility(View.VISIBLE);
        companyReportButton.setEnabled(true);

        cashInOutIcon.setVisibility(View.GONE);
        cashInOutDefaultIcon.setVisibility(View.VISIBLE);
        cashInOutButton.setEnabled(true);
        payInOutButton.setEnabled(true);

        // Calls onResume directly, which repeats super.onResume and asks the presenter to check
        // the work time again.
        onResume();
        updateButtons();
    }

    /**
     * While the company report icon is visible, its button is left as it is, already disabled by
     * showCompanyReportView. Otherwise the button is enabled only when the open and cash-in/out
     * icons are both visible; for example, after cash-in and then cash-in/out it becomes enabled.
     * The print button is enabled exactly when the report icon is visible.
     */
    private void updateButtons() {
        if (companyReportIcon.getVisibility() != View.VISIBLE) {
            if (openIcon.getVisibility() == View.VISIBLE && cashInOutIcon.getVisibility() == View.VISIBLE &&
                    (cashLayout.getVisibility() != View.VISIBLE || cashInIcon.getVisibility() == View.VISIBLE)) {
                companyReportButton.setEnabled(true);
            } else
                companyReportButton.setEnabled(false);
        }

        if (companyReportIcon.getVisibility() == View.VISIBLE) {
            printReportButton.setEnabled(true);
        } else
            printReportButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume passes this fragment to the presenter for the work-time check.
        presenter.checkWorkTime(this);
    }

    public void onCloseTimeReceived(OperationTime workTime) {
        // Places the close time, reformatted with the base class dateFormat and timeFormat,
        // between two resource strings.
        String msg = activity.getString(ResourceIds.msgCloseTimePrefix) + " " +
                FormatUtils.reformatDateTime(workTime.getCloseTime(), dateFormat, timeFormat) + ". " +
                activity.getString(ResourceIds.msgCloseTimeSuffix);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

        // Removes the dialog first, then sends the activity to the login screen.
        dismiss();
        ActivityUtils.exitToLogin(activity);
    }
}
