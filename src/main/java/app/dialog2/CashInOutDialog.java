/*
 * Shows a form for one cash-in or cash-out entry, either a new one or an existing one passed in,
 * and returns the filled entry through the inherited data callback. The constructor sets the
 * title, the input limits and the button visibility, and shows the entry's values using the user's
 * date and time patterns. The date and time pickers only update pickedDate and pickedTime.
 * fillCashInOut copies those, the amount, the note and the staff name onto the entry, and runs
 * only after the first button passes validation. Every click is then passed on to the base dialog.
 */
package app.dialog2;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;

import app.common.CommonStrings;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.DatePickerDialogs;
import app.ui.helpers.DateUtils;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.TimePickerDialogs;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.DecimalInputFilter;

/**
 * Dialog of cash in/out.
 */
public class CashInOutDialog extends BaseDialog2<CashInOut> {

    private final EditText amountInput;
    private final EditText dateInput;
    private final EditText timeInput;
    private final EditText noteInput;
    private final String datePattern;
    private final String timePattern;
    private final POSApp posApp;
    private final OpCashInOutActivity activity;
    private final int type;
    private CashInOut cashInOut;
    private String pickedDate;
    private String pickedTime;

    public CashInOutDialog(OpCashInOutActivity context, CashInOut cashInOut, int inType) {
        super(context, LayoutResIds.cashInOutDialog);
        this.activity = context;
        this.type = inType;
        this.cashInOut = cashInOut;

        // A type of 1 gives the cash-in title and any other value the cash-out title; the same
        // value is later stored as the entry's transaction type.
        if (inType == 1) {
            setTitle(StringIds.cashInTitle);
        } else {
            setTitle(StringIds.cashOutTitle);
        }

        posApp = POSApp.getInstance();
        // The company's decimal place limits how many digits DecimalInputFilter accepts after the
        // point in the amount field.
        int decimalPlace = posApp.getCompany().getDecimalPlace();
        AppPreferences settings = new AppPreferences(activity);
        datePattern = settings.getDateFormat();
        timePattern = settings.getTimeFormat();


        amountInput = findViewById(ResourceIds.amountInput);
        dateInput = findViewById(ResourceIds.dateInput);
        timeInput = findViewById(ResourceIds.timeInput);
        noteInput = findViewById(ResourceIds.noteInput);

        // set decimal place
        amountInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });

        // display data
        if (cashInOut == null) {
            // A null entry means a new one, so the confirm button is hidden and a fresh object is
            // stamped with the current date and time, which seeds both pickers.
            confirmButton.setVisibility(View.GONE);
            this.cashInOut = new CashInOut();
            this.cashInOut.setDate(TimeUtils.getCurrentDate());
            this.cashInOut.setTime(DateUtils.getTime());
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            // For an existing entry, the confirm button stays visible only when hasRight(1009, 32)
            // passes.
            if (!posApp.hasRight(1009, 32)) {
                confirmButton.setVisibility(View.GONE);
            }
        }

        // The first button, which saves, is hidden unless at least one of the two right checks
        // passes.
        if (!posApp.hasRight(1009, 8)
                && !posApp.hasRight(1009, 4)) {
            firstButton.setVisibility(View.GONE);
        }


        // pickedDate and pickedTime hold the unformatted values. The inputs below show them
        // reformatted with the stored patterns.
        pickedDate = this.cashInOut.getDate();
        pickedTime = this.cashInOut.getTime();
        amountInput.setText(FormatUtils.formatNumberDefault(this.cashInOut.getAmount()));
        dateInput.setText(app.util.FormatUtils.reformatDate(this.cashInOut.getDate(), datePattern));
        timeInput.setText(app.util.FormatUtils.reformatTime(this.cashInOut.getTime(), timePattern));
        noteInput.setText(this.cashInOut.getNote());

        dateInput.setOnClickListener(this);
        timeInput.setOnClickListener(this);
        // Asks for the soft keyboard to stay visible whenever the amount field gains focus.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    private void pickDate() {

        DatePickerDialogs.DateSelectedListener listener = new DatePickerDialogs.DateSelectedListener() {
            public void onDateSelected(String date) {
                // The picked date is kept in the dialog and applied to the object only on save.
                pickedDate = date;
                dateInput.setText(app.util.FormatUtils.reformatDate(pickedDate, datePattern));

            }
        };
        DatePickerDialogs.showDatePickerSimple(activity, pickedDate, listener);
    }

    private void pickTime() {

        TimePickerDialogs.TimeSelectedListener listener = new TimePickerDialogs.TimeSelectedListener() {
            @Override
            public void onTimeSelected(String time) {
                pickedTime = time;
                timeInput.setText(app.util.FormatUtils.reformatTime(pickedTime, timePattern));

            }
        };
        TimePickerDialogs.showTimePicker(activity, pickedTime, listener);
    }

    /**
     * Overwrites the entry with the form's state. The staff name is the current user's account,
     * the amount is parsed from the text, the transaction type comes from the constructor and the
     * cash in/out type is fixed at 1.
     */
    private void fillCashInOut() {
        cashInOut.setStaffName(posApp.getCurrentUser().getAccount());
        cashInOut.setAmount(ValueParser.parseDouble(amountInput.getText().toString()));
        cashInOut.setNote(noteInput.getText().toString());
        cashInOut.setDate(pickedDate);
        cashInOut.setTime(pickedTime);
        cashInOut.setTranxType(type);
        cashInOut.setCashInOutType(1);
    }

    /**
     * Only checks that the amount text is non-empty and marks the field with the required-field
     * error otherwise.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            amountInput.setError(resources.getString(CommonStrings.requiredFieldError));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The entry is filled and delivered only when the amount is present and a callback is set.
        // Without a callback nothing is filled and the dialog stays open.
        if (v == firstButton) {
            if (validateAmount()) {
                if (dataCallback != null) {
                    fillCashInOut();
                    dataCallback.onResult(cashInOut);
                    dismiss();
                }
            }
        } else if (v == dateInput) {
            pickDate();
        } else if (v == timeInput) {
            pickTime();
        } else if (v == noteInput) {
            if (TextUtils.isEmpty(noteInput.getText().toString())) {
                noteInput.setError(resources.getString(CommonStrings.requiredFieldError));
            }
        }
        // Runs for every clicked view, after the dialog's own handling.
        super.onClick(v);
    }


}
