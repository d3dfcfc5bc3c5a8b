/*
 * Dialog fragment that moves through a set of steps: start, cash or cash in/out, pay, report and
 * confirm. Each step shows its done icon, hides the alternate icon and disables its own buttons.
 * updateButtons works out from those icon visibilities whether report and confirm may be pressed,
 * so the icons are the only record of progress. The reset icon restores every step, and confirm
 * goes through ConfirmAction, which uses getRetailActivity and getController.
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
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import app.ui.helpers.LicenseManager;
import app.util.FormatUtils;
import app.presenter.OrderPresenter;
import com.dormevo.ixvovex.StringIds;

public class RetailOperationFragment extends BaseDialogFragment implements View.OnClickListener  {

    private BaseOrderActivity activity;
    private OrderPresenter controller;
    private Button startButton;
    private Button closeButton;
    private Button confirmButton;
    private Button cashButton;
    private Button cashInOutButton;
    private Button payButton;
    private Button reportButton;
    private ImageView startIcon;
    private ImageView startIconAlt;
    private ImageView cashPanelIcon;
    private ImageView closeShiftIcon;
    private ImageView reportIcon;
    private ImageView reportIconAlt;
    private ImageView payIconDone;
    private ImageView payIconAlt;
    private ImageView resetIcon;
    private LinearLayout panelLayout;
    private LicenseManager permissionHelper;

    /**
     * Read by ConfirmAction for its dialog's context and title.
     */
    BaseOrderActivity getRetailActivity() {
        return activity;
    }

    OrderPresenter getController() {
        return controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate.
        permissionHelper = new LicenseManager(activity);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseOrderActivity; any other activity fails this cast.
        this.activity = (BaseOrderActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // controller is first set here, so onResume and the click handlers that use it rely on
        // onActivityCreated having run.
        controller = activity.getPresenter();
        // While panelLayout stays hidden, the panel clause in updateButtons is met; showCashPanel
        // also disables pay from the start.
        panelLayout.setVisibility(View.GONE);
        showCashPanel();
        updateButtons();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragment_retail_operation, container, false);
        startButton = view.findViewById(ResourceIds.btn_start);
        closeButton = view.findViewById(ResourceIds.btn_close);
        payButton = view.findViewById(ResourceIds.btn_pay);
        cashButton = view.findViewById(ResourceIds.btn_cash);
        cashInOutButton = view.findViewById(ResourceIds.btn_cash_in_out);
        reportButton = view.findViewById(ResourceIds.btn_report);
        confirmButton = view.findViewById(ResourceIds.btn_confirm);

        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        cashInOutButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        resetIcon = view.findViewById(ResourceIds.iv_reset);
        startIcon = view.findViewById(ResourceIds.iv_start);
        startIconAlt = view.findViewById(ResourceIds.iv_start_alt);
        cashPanelIcon = view.findViewById(ResourceIds.iv_cash_panel);
        closeShiftIcon = view.findViewById(ResourceIds.iv_close_shift);
        reportIcon = view.findViewById(ResourceIds.iv_report);
        reportIconAlt = view.findViewById(ResourceIds.iv_report_alt);
        payIconDone = view.findViewById(ResourceIds.iv_pay_done);
        payIconAlt = view.findViewById(ResourceIds.iv_pay_alt);
        panelLayout = view.findViewById(ResourceIds.layout_panel);

        // Confirm is handled by a separate debounced listener, not by onClick.
        confirmButton.setOnClickListener(new ConfirmAction(this, resources));
        resetIcon.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the operation through the controller each time the fragment resumes, and again
        // on reset.
        controller.loadOperation(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity; every click ends in updateButtons, even one that
        // changes nothing.
        if (view == startButton) {
            showStartPanel();
        }  else if (view == closeButton) {
            // Close leaves the step icons unchanged and hands this fragment to the controller.
            controller.closeShift(this);
        } else if (view == cashButton) {
            showPayPanel();
        } else if (view == cashInOutButton) {
            if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.payinout", activity, null)) {
                // The pay step is marked done as soon as the activity is started, without waiting
                // for it to finish.
                Intent intent = new Intent(activity, OpCashInOutActivity.class);
                activity.startActivity(intent);
                showPayPanel();
            } else {
                // When the feature is locked, no step changes.
                FeatureUtil.showFeatureLocked(activity, "com.dormevo.ixvovex.feature.payinout");
            }
        } else if (view == payButton) {
            showCashPanel();
        } else if (view == reportButton) {
            if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.companyreport", activity, null)) {
                // The report is printed with 0 before the step is marked done, and marking it done
                // is what enables confirm.
                controller.printReport(0);
                showReportPanel();
            } else {
                FeatureUtil.showFeatureLocked(activity, "com.dormevo.ixvovex.feature.companyreport");
            }

        } else if (view == resetIcon) {
            resetPanels();
        }
        updateButtons();
    }

    public void showStartPanel() {
        startIcon.setVisibility(View.VISIBLE);
        startIconAlt.setVisibility(View.GONE);
        startButton.setEnabled(false);
        closeButton.setEnabled(false);
    }

    private void showCashPanel() {
        cashPanelIcon.setVisibility(View.VISIBLE);
        closeShiftIcon.setVisibility(View.GONE);

        payButton.setEnabled(false);
    }

    private void showPayPanel() {
        payIconDone.setVisibility(View.VISIBLE);
        payIconAlt.setVisibility(View.GONE);
        cashButton.setEnabled(false);
        cashInOutButton.setEnabled(false);

    }

    private void showReportPanel() {
        reportIcon.setVisibility(View.VISIBLE);
        reportIconAlt.setVisibility(View.GONE);
        reportButton.setEnabled(false);

    }



    /**
     * Puts each step back to its starting state, re-runs onResume to reload the operation and
     * recomputes the buttons; onClick then calls updateButtons once more.
     */
    private void resetPanels() {
        startIcon.setVisibility(View.GONE);
        startIconAlt.setVisibility(View.VISIBLE);
        startButton.setEnabled(true);
        closeButton.setEnabled(true);
        cashPanelIcon.setVisibility(View.GONE);
        closeShiftIcon.setVisibility(View.VISIBLE);
        payButton.setEnabled(true);
        reportIcon.setVisibility(View.GONE);
        reportIconAlt.setVisibility(View.VISIBLE);
        reportButton.setEnabled(true);
        reportIcon.setVisibility(View.GONE);
        reportIconAlt.setVisibility(View.VISIBLE);
        reportButton.setEnabled(true);
        payIconDone.setVisibility(View.GONE);
        payIconAlt.setVisibility(View.VISIBLE);
        cashButton.setEnabled(true);
        cashInOutButton.setEnabled(true);
        onResume();
        updateButtons();

    }

    /**
     * Example: after the start and cash clicks, startIcon and payIconDone are visible and the
     * panel is hidden, so report is enabled, and before that it stays disabled. Once the report
     * icon shows, the first block is skipped, so report stays disabled as showReportPanel left it,
     * and confirm is enabled only from then on.
     */
    private void updateButtons() {
        if (reportIcon.getVisibility() != View.VISIBLE) {
            if (startIcon.getVisibility() == View.VISIBLE && payIconDone.getVisibility() == View.VISIBLE && (panelLayout.getVisibility() != View.VISIBLE || cashPanelIcon.getVisibility() == View.VISIBLE)) {
                reportButton.setEnabled(true);
            } else {
                reportButton.setEnabled(false);
            }
        }
        if (reportIcon.getVisibility() == View.VISIBLE) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Builds the message as the prefix, a space, the close time reformatted with dateFormat and
     * timeFormat, ". " and the suffix. It then shows the message, dismisses this dialog and lets
     * FeatureUtil do its after-close step.
     */
    public void showCloseResult(OperationTime op) {
        String sb = activity.getString(StringIds.close_time_prefix) +
            " " +
            FormatUtils.reformatDateTime(
                op.getCloseTime(),
                dateFormat,
                timeFormat
            ) +
            ". " +
            activity.getString(StringIds.close_time_suffix);
        Toast.makeText(activity, sb, Toast.LENGTH_LONG).show();
        dismiss();
        FeatureUtil.afterCloseShift(activity);
    }
}
