/*
 * Runs the reservation screen: a list fragment always sits in the list pane, and when rootScreen
 * is true an editor sits beside it; otherwise the editor replaces the list and is pushed on the
 * back stack. The presenter reports results through the public show and handle methods, which
 * forward to reservationList or editorFragment. A switch in the action bar passes its state to the
 * list and keeps it for isSwitchChecked. A failed save or availability check shows a time window
 * around the requested date, built from AppSettings values read in onCreate.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.ReservationEditFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;

import app.presenter.ReservationPresenter;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.settings.ReservationListFragment;
import app.util2.DateFormatUtil;

import dialog.MessageDialog;

import java.util.List;
import java.util.Map;

import app.util2.DateFormatter;
import app.resources2.MenuIds;

public class MgrReservationActivity extends BaseMenuActivity<MgrReservationActivity, ReservationPresenter> {

    /**
     * Holds the last state set by the switch; it stays false until the user toggles it, whatever
     * the switch started at.
     */
    private boolean switchChecked;
    private ReservationListFragment reservationList;
    /**
     * In the single-pane layout this stays null until showReservationDetail runs, so
     * showCustomers, showTables and updateTables need an editor created first.
     */
    private ReservationEditFragment editorFragment;
    private SwitchCompat switchView;
    private AppSettings settings;
    private String currencySign;
    private String priceFormat;

    private void setupSwitchListener() {
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the label changes here; the checked state itself is stored below and
                    // passed to the list.
                    switchView.setText(ResourceIds.labelSwitchOn);
                } else {
                    switchView.setText(StringResIds.labelSwitchOff);
                }
                switchChecked = isChecked;
                // Forwards the new state to the list fragment, so the list and isSwitchChecked
                // agree after every toggle.
                reservationList.setToday(isChecked);
                setupSwitchListener();
            }
        });
    }
    public void showCustomers(ApiResponse<List<Customer>> response) {
        editorFragment.onCustomersLoaded(response);
    }
    public void showReservations(ApiResponse<Map<String, List<Reservation >>> response) {
        reservationList.setData(response);
    }
    /**
     * A null reservation, as passed by onMenuItemAction, still gives a fresh editor with a null
     * "reservation" argument; every call replaces the field, so later forwards reach the newest
     * editor.
     */
    public void showReservationDetail(Reservation reservation) {
        editorFragment = new ReservationEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("reservation", reservation);
        editorFragment.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (rootScreen) {
            ft.replace(ViewIds.detailPane, editorFragment);
        } else {
            ft.replace(ViewIds.listPane, editorFragment);
            // This back stack entry is what the popBackStack calls in the result handlers undo to
            // bring the list back after a single-pane save.
            ft.addToBackStack(null);
        }
        ft.commit();
    }
    public boolean isSwitchChecked() {
        return switchChecked;
    }
    public void showTables(List<Table> tables) {
        editorFragment.showTableSelector(tables);
    }


    /**
     * On success the two-pane layout clears the editor and shows the new data, while a single pane
     * calls fragmentManager.popBackStack(). On failure the message offers the date shifted by minus and plus
     * getTimeInterval(), with the earlier bound first.
     */
    public void handleAvailability(ApiResponse<Map<String, List<Reservation >>> response, boolean isSuccessful, String date) {
        if (isSuccessful) {
            if (rootScreen) {
                editorFragment.bindReservation(null);
                reservationList.setData(response);
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            // For example, with a reservation time of 30 the window runs from the date shifted by
            // -30 to the date shifted by +30 minutes.
            String after = DateTimeHelper.addMinutes(date, settings.getReservationTime());
            String before = DateTimeHelper.addMinutes(date,  - settings.getReservationTime());
            // currencySign holds settings.getDateFormat() and priceFormat holds
            // settings.getShortTimeFormat(). Both are read once in onCreate.
            String format = DateFormatUtil.getPattern(getResources(), currencySign);
            String afterFormatted = DateFormatter.format(after, format, priceFormat);
            String beforeFormatted = DateFormatter.format(before, format, priceFormat);
            String msg = String.format(getString(ResourceIds.msgTimeRange), beforeFormatted, afterFormatted);
            MessageDialog.showTextMessage(this, ResourceIds.titleReservation, msg);
        }
    }

    @Override
    protected boolean needsExitConfirm() {
        // Exit is confirmed only for an editor that exists, is on screen and reports changes; a
        // single-pane editor popped off the stack is no longer visible, so it asks nothing.
        return editorFragment != null && editorFragment.isVisible() && editorFragment.hasChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleReservation);
        // Settings are read once, so changes made elsewhere while this screen is open do not
        // affect the failure messages.
        settings = new AppSettings(this);
        currencySign = settings.getDateFormat();
        priceFormat = settings.getShortTimeFormat();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        reservationList = new ReservationListFragment();
        ft.replace(ViewIds.listPane, reservationList);
        if (rootScreen) {
            // Only the two-pane layout creates the editor here, which is why its success paths may
            // call bindReservation without a null check.
            editorFragment = new ReservationEditFragment();
            ft.replace(ViewIds.detailPane, editorFragment);
        }
        ft.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.reservation, menu);

        // switchView exists only after the menu is inflated, so the listener can be attached no
        // earlier than this.
        View switchToggle = menu.findItem(ViewIds.menuSwitch).getActionView();
        switchView = switchToggle.findViewById(ViewIds.actionSwitch);
        setupSwitchListener();
        return true;
    }
    @Override
    protected void onMenuItemAction() {
        // Opens an empty editor; in two panes the list is also told to showList, since it stays on
        // screen beside the editor.
        showReservationDetail(null);
        if (rootScreen)
            reservationList.showList();
    }
    /**
     * Same success and failure handling as handleAvailability, but a two-pane success also asks
     * the presenter to load customers again.
     */
    public void handleSaveResult(ApiResponse<Map<String, List<Reservation>>> response, boolean isSuccessful, String date) {
        if (isSuccessful) {
            if (rootScreen) {
                editorFragment.bindReservation(null);
                reservationList.setData(response);
                presenter.loadCustomers();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            String after = DateTimeHelper.addMinutes(date, settings.getReservationTime());
            String before = DateTimeHelper.addMinutes(date,  - settings.getReservationTime());
            String format = DateFormatUtil.getPattern(getResources(), currencySign);
            String afterFormatted = DateFormatter.format(after, format, priceFormat);
            String beforeFormatted = DateFormatter.format(before, format, priceFormat);
            String msg = String.format(getString(ResourceIds.msgTimeRange), beforeFormatted, afterFormatted);
            MessageDialog.showTextMessage(this, ResourceIds.titleReservation, msg);
        }
    }

    public void updateTables(List<Table> tables) {
        editorFragment.showTableNameSelector(tables);
    }
    @Override
    protected ReservationPresenter createPresenter() {
        return new ReservationPresenter(this);
    }

    /**
     * Has only the success path: in two panes it clears the editor and shows the data, in one pane
     * it pops back to the list.
     */
    public void handleReservationList(ApiResponse<Map<String, List<Reservation>>> response) {
        if (rootScreen) {
            editorFragment.bindReservation(null);
            reservationList.setData(response);
        } else {
            fragmentManager.popBackStack();
        }
    }
}
