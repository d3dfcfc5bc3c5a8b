/*
 * Closes out the cash drawer tied to the default printer setting. The presenter supplies the open
 * close-out record to loadCloseOut, which defaults the end date and time to now and asks for a
 * summary of that range; the summary comes back through populateFields with the cash-in, cash-out
 * and cash-sale totals. From those totals and the start amount the screen computes expected cash,
 * pre-fills counted cash with it, and recomputes over/short and variance whenever counted cash
 * changes or an amount comes from the number pad. Submit goes through a confirmation callback that
 * reaches validateAndSave through a static helper, and saving copies the stored figures into the
 * record for the presenter. loadCloseOut must run before populateFields or any click handler,
 * since they all read closeOut.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.presenter.CashCloseOutTask;
import resources.ResourceIds;
import app.ui.helpers.NumberFormatter;
import app.util.CurrencyUtil;
import app.util.DatePickerUtil;
import app.util.NumberUtils;
import app.util.TimePickerUtil;
import app.util2.DecimalInputFilter;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.util.AppSettings;

import dialog.ButtonDialog;
import dialog.ListPickerDialog;

import app.order.util.MoneyMath;
import ui.ViewUtil;

import task.PrintTask;

import app.util.FormatUtils;
import app.ui.helpers.DateUtils;

import form.NumberPadDialog;

/**
 * Activity for managing cash close out.
 */
public class OpCashCloseOutActivity extends BaseMvpActivity<OpCashCloseOutActivity, CashCloseOutTask> {

    /**
     * Set by loadCloseOut; populateFields, the date and time pickers and saveCloseOut all read it.
     */
    private CashCloseOut closeOut;
    private POSPrinterSetting printerSetting;
    private POSApp posApp;
    /**
     * Used both by the decimal input filters and by the counted-cash pre-fill in resetCounts.
     */
    private int decimalPlaces;
    private NumberFormatter currencyFormatter;
    private String dateFormat;
    private String timeFormat;

    // Input fields
    private EditText countedCashEdit;
    private EditText endAmountEdit;
    private EditText noteEdit;
    private EditText endDateEdit;
    private EditText endTimeEdit;

    // Display fields
    private TextView drawerNameView;
    private TextView startDateTimeView;
    private TextView startAmountView;
    private TextView inAmountView;
    private TextView outAmountView;
    private TextView cashSaleView;
    private TextView expectedCashView;
    private TextView overShortView;
    private TextView varianceView;

    /**
     * Totals from the latest summary, stored by populateFields; saveCloseOut writes these stored
     * values, not the displayed text.
     */
    private double inAmount;
    private double outAmount;
    private double cashSaleAmount;
    /**
     * Updated by recalcVariance and zeroed by resetCounts; saved as is.
     */
    private double overShortAmount;
    /**
     * Only resetCounts assigns this field; recalcVariance computes its own local copy.
     */
    private double expectedCash;

    /**
     * Raw "date time" strings as held in the record; validateAndSave compares them as text.
     */
    private String startDateTime;
    private String endDateTime;

    private String orderIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityCashCloseOut);
        setTitle(ResourceIds.titleCashCloseOut);
        ViewUtil.setupToolbarWithBack(findViewById(ViewIds.toolbar));
        posApp = POSApp.getInstance();
        Company company = posApp.getCompany();
        // Must be set before bindViews, because the DecimalInputFilter instances are built from it
        // there.
        decimalPlaces = company.getDecimalPlace();
        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        AppSettings appSettings = new AppSettings(this);
        dateFormat = appSettings.getDateFormat();
        timeFormat = appSettings.getTimeFormat();
        printerSetting = posApp.getDefaultPrinterSetting();
        bindViews();

        // Looks up the close-out for the drawer identified by the default printer setting.
        presenter.loadCashCloseOut(printerSetting.getId());
    }

    @Override
    protected CashCloseOutTask createPresenter() {
        return new CashCloseOutTask(this);
    }

    /**
     * Fills no views itself: it fixes the range and requests the summary, and the fields are
     * filled when populateFields is called.
     */
    public void loadCloseOut(CashCloseOut co) {
        // Set start date/time
        startDateTime = co.getStartDate() + " " + co.getStartTime();

        // Set default end date/time
        co.setEndDate(DateUtils.getCurrentDate());
        co.setEndTime(DateUtils.getTime());

        closeOut = co;

        submitCloseOut();
    }

    /**
     * The arguments are unboxed into primitive fields, so each must be non-null.
     */
    public void populateFields(Double inAmount, Double outAmount, Double cashSaleAmount) {
        this.inAmount = inAmount;
        this.outAmount = outAmount;
        this.cashSaleAmount = cashSaleAmount;
        drawerNameView.setText(closeOut.getDrawerName());

        String startDate = FormatUtils.reformatDate(closeOut.getStartDate(), dateFormat) + " " +
                FormatUtils.reformatTime(closeOut.getStartTime(), timeFormat);
        startDateTimeView.setText(startDate);
        endDateEdit.setText(FormatUtils.reformatDate(closeOut.getEndDate(), dateFormat));
        endTimeEdit.setText(FormatUtils.reformatTime(closeOut.getEndTime(), timeFormat));
        startAmountView.setText(currencyFormatter.format(closeOut.getStartAmount()));
        inAmountView.setText(currencyFormatter.format(inAmount));
        outAmountView.setText(currencyFormatter.format(outAmount));
        cashSaleView.setText(currencyFormatter.format(cashSaleAmount));

        // Clears any earlier variance before the recalculation below.
        varianceView.setText(currencyFormatter.format(0.0));

        // Calculate expected cash and variance
        resetCounts();
        recalcVariance();

        // Runs only when the printer setting is enabled.
        fetchCashSales();
    }

    private void bindViews() {
        // Display fields
        drawerNameView = findViewById(ViewIds.drawerName);
        startDateTimeView = findViewById(ViewIds.startDateTime);
        inAmountView = findViewById(ViewIds.inAmount);
        outAmountView = findViewById(ViewIds.outAmount);
        cashSaleView = findViewById(ViewIds.cashSale);

        expectedCashView = findViewById(ViewIds.expectedCash);
        overShortView = findViewById(ViewIds.overShort);
        varianceView = findViewById(ViewIds.variance);

        // Input fields and start amount
        endDateEdit = findViewById(ViewIds.endDate);
        endTimeEdit = findViewById(ViewIds.endTime);
        startAmountView = findViewById(ViewIds.startAmount);
        countedCashEdit = findViewById(ViewIds.countedCash);
        noteEdit = findViewById(ViewIds.note);
        endAmountEdit = findViewById(ViewIds.endAmount);

        // Buttons
        Button submitButton = findViewById(ViewIds.submit);
        ImageView countedCashPad = findViewById(ViewIds.countedCashPad);
        ImageView endAmountPad = findViewById(ViewIds.endAmountPad);

        // Set listeners
        endDateEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        countedCashEdit.addTextChangedListener(new AmountWatcher(countedCashEdit));
        endAmountEdit.addTextChangedListener(new AmountWatcher(endAmountEdit));
        // Both amount fields are capped at 13 characters and use a DecimalInputFilter configured
        // with the company's decimal places.
        countedCashEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        endAmountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        countedCashPad.setOnClickListener(this);
        endAmountPad.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.endDate) {
            // A new end date or time is written into the record and the summary is requested
            // again, so the totals follow the chosen range.
            DatePickerUtil.showSimpleDatePicker(this, closeOut.getEndDate(),
                    new DatePickerUtil.DateSelectListener() {
                        @Override
                        public void onDateSelected(String date) {
                            closeOut.setEndDate(date);
                            submitCloseOut();
                        }
                    });
        } else if (id == ViewIds.endTime) {
            TimePickerUtil.showSimpleTimePicker(this, closeOut.getEndTime(),
                    new TimePickerUtil.TimeSelectListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            closeOut.setEndTime(time);
                            submitCloseOut();
                        }
                    });
        } else if (id == ViewIds.countedCashPad) {
            // Pad codes: 2 fills counted cash and 3 fills the end amount.
            showNumberPad(2);
        } else if (id == ViewIds.endAmountPad) {
            showNumberPad(3);
        } else if (id == ViewIds.submit) {
            // Nothing is saved here; saving only runs from CashCloseOutCallback, which receives
            // this activity.
            ButtonDialog.showResources(this, ResourceIds.titleCashCloseOut,
                    ResourceIds.submitConfirmMessage, new CashCloseOutCallback(this));
        }
    }

    private void submitCloseOut() {
        // The summary request covers startDateTime to this end, for this close-out and drawer.
        endDateTime = closeOut.getEndDate() + " " + closeOut.getEndTime();
        presenter.loadSummary(startDateTime, endDateTime, closeOut.getId(),
                printerSetting.getId());
    }

    /**
     * Static so the confirmation callback can reach the private validateAndSave.
     */
    public static void triggerValidateAndSave(OpCashCloseOutActivity activity) {
        activity.validateAndSave();
    }

    private void validateAndSave() {
        endDateTime = closeOut.getEndDate() + " " + closeOut.getEndTime();

        // Text comparison matches time order only when both strings are zero-padded with the
        // largest unit first. An end earlier than the start gives a negative result, shows a toast
        // and saves nothing, while an end equal to the start passes.
        if (endDateTime.compareTo(startDateTime) < 0) {
            Toast.makeText(OpCashCloseOutActivity.this, ResourceIds.errorEndBeforeStart, Toast.LENGTH_LONG).show();
            return;
        }

        saveCloseOut();
    }

    private void saveCloseOut() {
        // Copies the stored summary totals rather than re-reading the views.
        closeOut.setCashSaleAmount(cashSaleAmount);
        closeOut.setInAmount(inAmount);
        closeOut.setOutAmount(outAmount);

        // The typed end amount is saved as the end amount, and counted cash is saved as the end
        // cash total.
        double endAmount = CurrencyUtil.parseAmount(endAmountEdit.getText().toString());
        double countedCash = CurrencyUtil.parseAmount(countedCashEdit.getText().toString());
        closeOut.setStartAmount(closeOut.getStartAmount());
        closeOut.setEndAmount(endAmount);

        // These are whatever the last recalcVariance or resetCounts stored.
        closeOut.setOverShortAmount(overShortAmount);
        closeOut.setCashExpected(expectedCash);
        closeOut.setEndCashTotal(countedCash);
        closeOut.setNote(noteEdit.getText().toString());
        closeOut.setOrderIds(orderIds);

        // Drawer id, drawer name and waiter are read at save time from the current default printer
        // and user.
        closeOut.setDrawerId(posApp.getDefaultPrinterSetting().getId());
        closeOut.setDrawerName(posApp.getDefaultPrinterSetting().getPrinterName());
        closeOut.setWaiterName(posApp.getCurrentUser().getAccount());
        presenter.saveCashCloseOut(closeOut);
    }

    /**
     * Example: start 50, in 20, out 10 and sales 40 give an expected cash of 100 if
     * calculateExpectedCash adds the start, in and sales and subtracts out; counted 105 with end
     * amount 100 then gives a variance of 5 and an over/short of 5. Variance goes through
     * subtractRounded, while over/short is a plain subtraction.
     */
    private void recalcVariance() {
        double countedCash = CurrencyUtil.parseAmount(countedCashEdit.getText().toString());
        double endAmount = CurrencyUtil.parseAmount(endAmountEdit.getText().toString());

        // This local shadows the field, so this method leaves the expectedCash field unchanged.
        double expectedCash = MoneyMath.calculateExpectedCash(
                closeOut.getStartAmount(),
                inAmount,
                outAmount,
                cashSaleAmount);
        double variance = MoneyMath.subtractRounded(countedCash, endAmount);
        double overShort = countedCash - expectedCash;

        overShortView.setText(currencyFormatter.format(overShort));
        varianceView.setText(currencyFormatter.format(variance));

        overShortAmount = overShort;
    }

    /**
     * Computes and shows expected cash, pre-fills counted cash with it, then resets over/short to
     * zero.
     */
    private void resetCounts() {
        expectedCash = MoneyMath.calculateExpectedCash(
                closeOut.getStartAmount(),
                inAmount,
                outAmount,
                cashSaleAmount);

        expectedCashView.setText(currencyFormatter.format(expectedCash));
        // Pre-fills counted cash with the company's decimalPlaces. This setText also
        // fires AmountWatcher.
        countedCashEdit.setText(NumberUtils.formatAmountWithDecimals(expectedCash, decimalPlaces));
        // Puts the cursor at the end of the pre-filled text.
        countedCashEdit.setSelection(countedCashEdit.getText().length());

        overShortView.setText(currencyFormatter.format(0.0));
        overShortAmount = 0;
    }

    /**
     * Attached to both amount fields, but it recalculates only for counted cash; a typed end
     * amount is not reflected in the variance until counted cash changes.
     */
    private class AmountWatcher implements TextWatcher {

        private final EditText editText;

        AmountWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every character change, so the variance updates as the user types.
            if (editText.getId() == ViewIds.countedCash) {
                recalcVariance();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }
    }

    /**
     * The value picked on the pad goes to the field selected by the code.
     */
    private void showNumberPad(final int field) {
        NumberPadDialog dialog = new NumberPadDialog(this);
        dialog.setTitle(ResourceIds.titleEnterAmount);
        dialog.setValueListener(new ListPickerDialog.ItemSelectedListener<Double>() {
            @Override
            public void onItemSelected(Double value) {
                switch (field) {
                    case 1:
                        startAmountView.setText(NumberUtils.formatAmount(value));
                        resetCounts();
                        recalcVariance();
                        break;
                    case 2:
                        // setText already triggers the watcher's recalculation, and recalcVariance
                        // then runs it again.
                        countedCashEdit.setText(NumberUtils.formatAmount(value));
                        countedCashEdit.setSelection(NumberUtils.formatAmount(value).length());
                        recalcVariance();
                        break;
                    case 3:
                        // The watcher ignores the end-amount field, so this explicit
                        // recalcVariance is the only update after a pad entry here.
                        endAmountEdit.setText(NumberUtils.formatAmount(value));
                        recalcVariance();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Kept until saveCloseOut writes it into the record.
     */
    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    /**
     * Runs PrintTask on the shared thread-pool executor with a PrinterSettingTask for the default
     * printer, only if that setting is enabled.
     */
    private void fetchCashSales() {
        if (printerSetting.isEnable()) {
            PrinterSettingTask close = new PrinterSettingTask(this, printerSetting);
            new PrintTask(close, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * This accessor and the ones below let helper classes in this package read fields and trigger
     * private recalculations.
     */
    static CashCloseOut getCloseOut(OpCashCloseOutActivity activity) {
        return activity.closeOut;
    }

    static void triggerSubmit(OpCashCloseOutActivity activity) {
        activity.submitCloseOut();
    }

    static EditText getCountedCashEdit(OpCashCloseOutActivity activity) {
        return activity.countedCashEdit;
    }

    static EditText getEndAmountEdit(OpCashCloseOutActivity activity) {
        return activity.endAmountEdit;
    }

    static TextView getStartAmountView(OpCashCloseOutActivity activity) {
        return activity.startAmountView;
    }

    static void recalcOverShort(OpCashCloseOutActivity activity) {
        activity.recalcVariance();
    }

    static void recalcExpectedCash(OpCashCloseOutActivity activity) {
        activity.resetCounts();
    }
}
