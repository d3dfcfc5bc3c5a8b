/*
 * Dialog that walks through the steps of closing an operating day as a checklist. Marking a step
 * done shows its on image, hides its off image and disables its buttons; updateButtonStates then
 * decides whether the company report button may be enabled. Action buttons call the presenter
 * taken from the host activity and pass this fragment along. After the report step, a toggle
 * button asks for confirmation before the presenter closes the operation time. onCloseTimeLoaded
 * then reports the close time and dismisses the dialog. Clicking the panels image resets the
 * steps.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.StringIds;
import dialog.ButtonDialog;
import app.ui.helpers.LicenseManager;
import app.util.SafeClickListener;
import app.util2.DateFormatter;
import app.presenter.OrderTablePresenter;
import ui.OrderTableView;

public class OrderTableOptionsFragment extends BaseDialogFragment
        implements View.OnClickListener, OrderTablePresenter.ClosingSteps {

    /**
     * Listener for the toggle button. It is static, so it keeps the fragment in a field and
     * reaches the fragment's private controller through it.
     */
    static class ConfirmSubmitTask extends SafeClickListener {
        private final OrderTableOptionsFragment fragment;

        ConfirmSubmitTask(OrderTableOptionsFragment fragment, Resources res) {
            super(res);
            this.fragment = fragment;
        }

        /**
         * Asks the presenter to close the operation time, passing the fragment as its callback.
         */
        void closeOperationTime() {
            fragment.controller.closeOperationTime(fragment);
        }

        /**
         * Only shows the confirmation dialog with the confirm-close message. Nothing is closed
         * here; the dialog is given a CancelableCallbackAdapter wrapping this task.
         */
        @Override
        protected void onSafeClick() {
            // The dialog is titled with the host activity's title. closeOperationTime is passed in as the
            // dialog's listener rather than called here.
            ButtonDialog.showTextWithListener(fragment.activity,
                    fragment.activity.getTitle(),
                    StringIds.confirmCloseMessage,
                    new CancelableCallbackAdapter(this));
        }
    }

    private Button btnPanelOne;
    private Button btnPanelOneAction;
    private Button btnPanelTwo;
    private Button btnPanelTwoAction;
    private Button btnPanelThree;
    private Button btnPanelThreeAction;
    private Button btnPanelFour;
    private Button btnUnpaidOrders;
    private Button btnPanelFive;
    private Button btnPanelFiveAction;
    private Button btnPanelSix;
    private Button btnPanelSixAction;
    private Button btnUnpaidPanel;
    private Button btnCashPanel;
    private Button btnCashInOut;
    private Button btnCompanyReport;
    private Button btnCompanyReportToggle;

    /**
     * Each On and Off image pair marks one step, and On visible means done. updateButtonStates and
     * resetPanels read and write these visibilities as the step state; no separate flag exists.
     */
    private ImageView imgUnpaidOn;
    private ImageView imgUnpaidOff;
    private ImageView imgCompanyOn;
    private ImageView imgCompanyOff;
    private ImageView imgCashOn;
    private ImageView imgCashOff;

    private ImageView imgPanelOneOn;
    private ImageView imgPanelOneOff;
    private ImageView imgPanelTwoOn;
    private ImageView imgPanelTwoOff;
    private ImageView imgPanelThreeOn;
    private ImageView imgPanelThreeOff;
    private ImageView imgPanelFourOn;
    private ImageView imgPanelFourOff;
    private ImageView imgPanelFiveOn;
    private ImageView imgPanelFiveOff;
    private ImageView imgPanelSixOn;
    private ImageView imgPanelSixOff;
    /**
     * Host activity saved in onAttach; used for intents, toasts, dialogs and feature checks.
     */
    private Activity activity;
    /**
     * Set in onActivityCreated. onResume calls it, so it has to be set before the first resume.
     */
    private OrderTablePresenter controller;
    /**
     * While this bar is hidden, the unpaid step is not required for the report.
     */
    private LinearLayout layoutTopBar;
    /**
     * While this layout is hidden, resetPanels leaves step one marked done.
     */
    private LinearLayout layoutPanelOne;


    // The company report button is only enabled once all required steps are done.
    private void updateButtonStates() {
        // Skipped once the report step is done, so the report button stays disabled after
        // showCompanyReportPanel. Otherwise the required steps are one to four and cash, plus
        // unpaid only while the top bar is visible; steps five and six never count. Example: top
        // bar hidden, with steps one, two, three and cash done but four open, gives false and a
        // disabled button.
        if (imgCompanyOn.getVisibility() != View.VISIBLE) {
            boolean enableButtons = (imgPanelOneOn.getVisibility() == View.VISIBLE
                    && imgPanelTwoOn.getVisibility() == View.VISIBLE
                    && imgPanelThreeOn.getVisibility() == View.VISIBLE
                    && imgPanelFourOn.getVisibility() == View.VISIBLE
                    && imgCashOn.getVisibility() == View.VISIBLE
                    && (layoutTopBar.getVisibility() != View.VISIBLE
                    || imgUnpaidOn.getVisibility() == View.VISIBLE));
            btnCompanyReport.setEnabled(enableButtons);
        }
    }

    private void showUnpaidPanel() {
        imgUnpaidOn.setVisibility(View.VISIBLE);
        imgUnpaidOff.setVisibility(View.GONE);
        btnUnpaidPanel.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Called both by the cash panel button and after opening the cash in/out screen, so either one
     * marks cash as done.
     */
    private void showCashInOutPanel() {
        imgCashOn.setVisibility(View.VISIBLE);
        imgCashOff.setVisibility(View.GONE);
        btnCashPanel.setEnabled(false);
        btnCashInOut.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Disables the report button and enables the toggle; this is the only place in the class that
     * enables the toggle, and resetPanels disables it again.
     */
    private void showCompanyReportPanel() {
        imgCompanyOn.setVisibility(View.VISIBLE);
        imgCompanyOff.setVisibility(View.GONE);
        btnCompanyReport.setEnabled(false);
        btnCompanyReportToggle.setEnabled(true);
    }

    /**
     * Undoes every step except five and six. Step one is undone only while its layout is visible.
     * The unpaid step is undone even when the top bar is hidden, where it no longer counts. The
     * report button is enabled first and then recomputed by updateButtonStates; with all steps
     * undone it ends up disabled. onResume is called directly to repeat the presenter's checks.
     */
    private void resetPanels() {
        imgPanelFourOn.setVisibility(View.GONE);
        imgPanelFourOff.setVisibility(View.VISIBLE);
        btnPanelFour.setEnabled(true);
        btnUnpaidOrders.setEnabled(true);

        if (layoutPanelOne.getVisibility() == View.VISIBLE) {
            imgPanelOneOn.setVisibility(View.GONE);
            imgPanelOneOff.setVisibility(View.VISIBLE);
            btnPanelOne.setEnabled(true);
            btnPanelOneAction.setEnabled(true);
        }

        imgPanelTwoOn.setVisibility(View.GONE);
        imgPanelTwoOff.setVisibility(View.VISIBLE);
        btnPanelTwo.setEnabled(true);
        btnPanelTwoAction.setEnabled(true);

        imgPanelThreeOn.setVisibility(View.GONE);
        imgPanelThreeOff.setVisibility(View.VISIBLE);
        btnPanelThree.setEnabled(true);
        btnPanelThreeAction.setEnabled(true);

        imgUnpaidOn.setVisibility(View.GONE);
        imgUnpaidOff.setVisibility(View.VISIBLE);
        btnUnpaidPanel.setEnabled(true);

        imgCompanyOn.setVisibility(View.GONE);
        imgCompanyOff.setVisibility(View.VISIBLE);
        btnCompanyReport.setEnabled(true);

        imgCashOn.setVisibility(View.GONE);
        imgCashOff.setVisibility(View.VISIBLE);
        btnCashPanel.setEnabled(true);
        btnCashInOut.setEnabled(true);
        btnCompanyReportToggle.setEnabled(false);
        onResume();
        updateButtonStates();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle arg0) {
        super.onActivityCreated(arg0);
        // The host has to implement OrderTableView; any other activity fails this cast.
        controller = ((OrderTableView) activity).getPresenter();

        new LicenseManager(activity);
        // The top bar and step one's layout are hidden and their steps are marked done at once.
        // This leaves steps two to four and cash before the report can be enabled. Steps five and
        // six are hidden entirely.
        layoutTopBar.setVisibility(View.GONE);
        showUnpaidPanel();
        layoutPanelOne.setVisibility(View.GONE);
        showPanelOne();
        updateButtonStates();
        btnPanelFive.setVisibility(View.GONE);
        btnPanelSix.setVisibility(View.GONE);
        btnPanelFiveAction.setVisibility(View.GONE);
        btnPanelSixAction.setVisibility(View.GONE);
        imgPanelFiveOn.setVisibility(View.GONE);
        imgPanelFiveOff.setVisibility(View.GONE);
        imgPanelSixOn.setVisibility(View.GONE);
        imgPanelSixOff.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is a table screen (an OrderTableView); onActivityCreated casts it.
        this.activity = activity;
    }

    /**
     * Buttons are matched by identity. The panel buttons mark their own step done. The one to
     * three, five and six action buttons call the presenter without marking anything. The report
     * and cash in/out buttons check their feature first.
     */
    @Override
    public void onClick(View v) {
        if (v == btnPanelOne) {
            showPanelOne();
        } else if (v == btnPanelOneAction) {
            controller.sendKitchenOrders(this);
        } else if (v == btnPanelTwo) {
            showPanelTwo();
        } else if (v == btnPanelTwoAction) {
            controller.openWorkTimeDialog(this);
        } else if (v == btnCashPanel) {
            showCashInOutPanel();
        } else if (v == btnCashInOut) {
            // With the feature enabled, the cash step is marked done as soon as the screen is
            // started, not when it returns. Otherwise a feature-unavailable notice is shown and
            // the step stays open.
            String feature = "com.dormevo.ixvovex.feature.payinout";
            if (FeatureUtil.isFeatureEnabled(feature, activity, null)) {
                Intent intent = new Intent(activity, OpCashInOutActivity.class);
                activity.startActivity(intent);
                showCashInOutPanel();
            } else {
                FeatureUtil.showFeatureUnavailable(activity, feature);
            }
        } else if (v == btnPanelThree) {
            showPanelThree();
        } else if (v == btnPanelThreeAction) {
            controller.endShift(this);
        } else if (v == btnPanelFour) {
            showPanelFour();
        } else if (v == btnUnpaidOrders) {
            // Opens the unpaid orders screen without marking step four; only btnPanelFour does
            // that.
            Intent intent = new Intent(activity, OpUnpaidOrderActivity.class);
            activity.startActivity(intent);
        } else if (v == btnPanelFive) {
            showPanelFive();
        } else if (v == btnPanelFiveAction) {
            controller.startShift(this);
        } else if (v == btnPanelSix) {
            showPanelSix();
        } else if (v == btnPanelSixAction) {
            controller.resetCashDrawer(this);
        } else if (v == btnUnpaidPanel) {
            showUnpaidPanel();
        } else if (v == btnCompanyReport) {
            String feature = "com.dormevo.ixvovex.feature.companyreport";
            if (FeatureUtil.isFeatureEnabled(feature, activity, null)) {
                // The step is marked done, enabling the toggle, before loadReport is called.
                showCompanyReportPanel();
                controller.loadReport(0);
            } else {
                FeatureUtil.showFeatureUnavailable(activity, feature);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds2.dialogOrderTableOptions, container);

        btnPanelOne = (Button) v.findViewById(ResourceIds.btnPanelOne);

        btnPanelOneAction = (Button) v.findViewById(ResourceIds.btnPanelOneAction);
        btnPanelTwo = (Button) v.findViewById(ResourceIds.btnPanelTwo);
        btnPanelTwoAction = (Button) v.findViewById(ResourceIds.btnPanelTwoAction);
        btnPanelThree = (Button) v.findViewById(ResourceIds.btnPanelThree);
        btnPanelThreeAction = (Button) v.findViewById(ResourceIds.btnPanelThreeAction);
        btnPanelFour = (Button) v.findViewById(ResourceIds.btnPanelFour);
        btnUnpaidOrders = (Button) v.findViewById(ResourceIds.btnUnpaidOrders);
        btnPanelFive = (Button) v.findViewById(ResourceIds.btnPanelFive);
        btnPanelFiveAction = (Button) v.findViewById(ResourceIds.btnPanelFiveAction);
        btnPanelSix = (Button) v.findViewById(ResourceIds.btnPanelSix);
        btnPanelSixAction = (Button) v.findViewById(ResourceIds.btnPanelSixAction);
        btnUnpaidPanel = (Button) v.findViewById(ResourceIds.btnUnpaidPanel);
        btnCashPanel = (Button) v.findViewById(ResourceIds.btnCashPanel);
        btnCashInOut = (Button) v.findViewById(ResourceIds.btnCashInOut);
        btnCompanyReport = (Button) v.findViewById(ResourceIds.btnCompanyReport);
        btnCompanyReportToggle = (Button) v.findViewById(ResourceIds.btnCompanyReportToggle);

        btnPanelOne.setOnClickListener(this);
        btnPanelOneAction.setOnClickListener(this);
        btnPanelTwo.setOnClickListener(this);
        btnPanelTwoAction.setOnClickListener(this);
        btnPanelThree.setOnClickListener(this);
        btnPanelThreeAction.setOnClickListener(this);
        btnPanelFour.setOnClickListener(this);
        btnUnpaidOrders.setOnClickListener(this);
        btnPanelFive.setOnClickListener(this);
        btnPanelFiveAction.setOnClickListener(this);
        btnPanelSix.setOnClickListener(this);
        btnPanelSixAction.setOnClickListener(this);
        btnUnpaidPanel.setOnClickListener(this);
        btnCashPanel.setOnClickListener(this);
        btnCashInOut.setOnClickListener(this);
        btnCompanyReport.setOnClickListener(this);
        imgPanelOneOn = (ImageView) v.findViewById(ResourceIds.imgPanelOneOn);
        imgPanelOneOff = (ImageView) v.findViewById(ResourceIds.imgPanelOneOff);
        imgPanelTwoOn = (ImageView) v.findViewById(ResourceIds.imgPanelTwoOn);
        imgPanelTwoOff = (ImageView) v.findViewById(ResourceIds.imgPanelTwoOff);
        imgPanelThreeOn = (ImageView) v.findViewById(ResourceIds.imgPanelThreeOn);
        imgPanelThreeOff = (ImageView) v.findViewById(ResourceIds.imgPanelThreeOff);
        imgPanelFourOn = (ImageView) v.findViewById(ResourceIds.imgPanelFourOn);
        imgPanelFourOff = (ImageView) v.findViewById(ResourceIds.imgPanelFourOff);
        imgPanelFiveOn = (ImageView) v.findViewById(ResourceIds.imgPanelFiveOn);
        imgPanelFiveOff = (ImageView) v.findViewById(ResourceIds.imgPanelFiveOff);
        imgPanelSixOn = (ImageView) v.findViewById(ResourceIds.imgPanelSixOn);
        imgPanelSixOff = (ImageView) v.findViewById(ResourceIds.imgPanelSixOff);
        imgUnpaidOn = (ImageView) v.findViewById(ResourceIds.imgUnpaidOn);
        imgUnpaidOff = (ImageView) v.findViewById(ResourceIds.imgUnpaidOff);
        imgCompanyOn = (ImageView) v.findViewById(ResourceIds.imgCompanyOn);
        imgCompanyOff = (ImageView) v.findViewById(ResourceIds.imgCompanyOff);
        imgCashOn = (ImageView) v.findViewById(ResourceIds.imgCashOn);
        imgCashOff = (ImageView) v.findViewById(ResourceIds.imgCashOff);
        layoutTopBar = v.findViewById(ResourceIds.layoutTopBar);
        layoutPanelOne = v.findViewById(ResourceIds.layoutPanelOne);
        ImageView imgPanels = v.findViewById(ResourceIds.imgPanels);
        // The toggle gets its own confirming listener instead of this fragment's onClick, and the
        // panels image resets the steps.
        btnCompanyReportToggle.setOnClickListener(new ConfirmSubmitTask(this, resources));
        imgPanels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPanels();
            }
        });
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the presenter's status, shift and order number checks with this fragment as
        // callback. Each resume does this, and so does each resetPanels call.
        controller.checkStatus(this);
        controller.checkAllowShift(this);
        controller.checkOrderNumber(this);
    }

    public void showPanelOne() {
        imgPanelOneOn.setVisibility(View.VISIBLE);
        imgPanelOneOff.setVisibility(View.GONE);
        btnPanelOne.setEnabled(false);
        btnPanelOneAction.setEnabled(false);
        updateButtonStates();
    }

    public void showPanelTwo() {
        imgPanelTwoOn.setVisibility(View.VISIBLE);
        imgPanelTwoOff.setVisibility(View.GONE);
        btnPanelTwo.setEnabled(false);
        btnPanelTwoAction.setEnabled(false);
        updateButtonStates();
    }

    public void onCloseTimeLoaded(OperationTime operationtime) {
        // Joins the prefix, the close time formatted with the inherited date and time formats, a
        // period and the suffix. The toast is shown, then the dialog is dismissed, then
        // FeatureUtil.onOperationClosed runs.
        String text = activity.getString(StringIds.closeTimePrefix)
                + " " + DateFormatter
                .format(operationtime.getCloseTime(), dateFormat, timeFormat) + ". "
                + activity.getString(StringIds.closeTimeSuffix);
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();

        dismiss();

        FeatureUtil.onOperationClosed(activity);
    }

    /**
     * Step four also disables the unpaid orders shortcut along with its own button.
     */
    public void showPanelFour() {
        imgPanelFourOn.setVisibility(View.VISIBLE);
        imgPanelFourOff.setVisibility(View.GONE);
        btnPanelFour.setEnabled(false);
        btnUnpaidOrders.setEnabled(false);
        updateButtonStates();
    }

    public void showPanelSix() {
        imgPanelSixOn.setVisibility(View.VISIBLE);
        imgPanelSixOff.setVisibility(View.GONE);
        btnPanelSix.setEnabled(false);
        btnPanelSixAction.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Steps five and six are hidden in onActivityCreated and are not part of updateButtonStates,
     * so marking them changes no other button.
     */
    public void showPanelFive() {
        imgPanelFiveOn.setVisibility(View.VISIBLE);
        imgPanelFiveOff.setVisibility(View.GONE);
        btnPanelFiveAction.setEnabled(false);
        btnPanelFive.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Show panel three.
     */
    public void showPanelThree() {
        // Disables the end shift action together with the step button.
        imgPanelThreeOn.setVisibility(View.VISIBLE);
        imgPanelThreeOff.setVisibility(View.GONE);
        btnPanelThree.setEnabled(false);
        btnPanelThreeAction.setEnabled(false);
        updateButtonStates();
    }
}
