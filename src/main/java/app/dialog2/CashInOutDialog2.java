/*
 * Records a cash-in/out entry as a CashCloseOut. The record is prefilled with the current date and
 * time, the default printer setting's id and name as the drawer, and the current user's account.
 * The user can change date and time with pickers and must enter an amount. OK copies the amount
 * into the record and hands it to the CashSubmitListener. The record keeps date and time in the
 * form the pickers and TimeUtils produce, while the fields show them reformatted with the user's
 * preferred formats.
 */
package app.dialog2;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.DatePickerDialogs;
import app.ui.helpers.TimePickerDialogs;
import app.ui.helpers.DateUtils;
import app.ui.helpers.ValueParser;
import app.util.FormatUtils;
import app.util.TimeUtils;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import app.messages.MessageIds;

public class CashInOutDialog2 extends OkCancelDialog<CashCloseOut> {
    private final CashCloseOut cashCloseOut;

    private final EditText dateEdit;
    private final EditText timeEdit;
    private final EditText amountEdit;
    private final OpCashInOutActivity activity;
    /**
     * These hold the preferred display formats for date and time, not dates; they are passed to
     * the reformat calls.
     */
    private final String startDate;
    private final String startTime;
    private CashSubmitListener resultListener;

    public CashInOutDialog2(OpCashInOutActivity activity) {
        super(activity, LayoutResIds.dialog_cash_in_out);

        this.activity = activity;

        setTitle(StringIds.title_cash_in_out);
        POSApp app = POSApp.getInstance();
        AppPreferences appPrefs = new AppPreferences(activity);
        this.startDate = appPrefs.getDateFormat();
        this.startTime = appPrefs.getTimeFormat();

        amountEdit = findViewById(ResourceIds.et_amount);
        dateEdit = findViewById(ResourceIds.et_date);
        timeEdit = findViewById(ResourceIds.et_time);
        int decimal = app.getCompany().getDecimalPlace();

        // The amount is capped at 13 characters, and the decimal filter uses the company's decimal
        // places.
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimal)});

        // A single record is built per dialog; the pickers and OK all change this same object, and
        // the listener receives that instance.
        cashCloseOut = new CashCloseOut();
        cashCloseOut.setStartDate(TimeUtils.getCurrentDate());
        cashCloseOut.setStartTime(DateUtils.getTime());
        cashCloseOut.setDrawerId(app.getDefaultPrinterSetting().getId());
        cashCloseOut.setDrawerName(app.getDefaultPrinterSetting().getPrinterName());
        cashCloseOut.setWaiterName(app.getCurrentUser().getAccount());
        updateViews();

    }

    private void updateViews() {
        dateEdit.setText(FormatUtils.reformatDate(cashCloseOut.getStartDate(), startDate));
        timeEdit.setText(FormatUtils.reformatTime(cashCloseOut.getStartTime(), startTime));

        // Tapping the date or time field opens a picker instead of relying on typing; the clicks
        // are handled in onClick.
        dateEdit.setOnClickListener(this);
        timeEdit.setOnClickListener(this);

        // Forces the soft keyboard to show whenever the amount field gains focus.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String numberStr = amountEdit.getText().toString();
            // An empty amount only sets an error, and the dialog stays open.
            if (TextUtils.isEmpty(numberStr)) {
                amountEdit.setError(context.getString(MessageIds.error_empty));
            } else {
                // Without a result listener, OK neither stores the amount nor closes the dialog.
                if (resultListener != null) {
                    cashCloseOut.setStartAmount(ValueParser.parseDouble(numberStr));
                    resultListener.onSubmit(cashCloseOut);
                    dismiss();
                }
            }
        } else if (v == dateEdit) {

            // The picker starts from the stored date; its callback updates the record first and
            // then redisplays it in the preferred format.
            DatePickerDialogs.showDatePickerSimple(activity, cashCloseOut.getStartDate(), new DatePickerDialogs.DateSelectedListener() {
                @Override
                public void onDateSelected(String date) {
                    cashCloseOut.setStartDate(date);
                    dateEdit.setText(FormatUtils.reformatDate(cashCloseOut.getStartDate(), startDate));
                }
            });

        } else if (v == timeEdit) {

            // Same pattern as the date picker: stored time in, record updated, then reformatted
            // for display.
            TimePickerDialogs.showTimePicker(activity, cashCloseOut.getStartTime(), new TimePickerDialogs.TimeSelectedListener() {
                @Override
                public void onTimeSelected(String time) {
                    cashCloseOut.setStartTime(time);
                    timeEdit.setText(FormatUtils.reformatTime(cashCloseOut.getStartTime(), startTime));
                }
            });

        }
        // The base class sees every click, including OK after this dialog may have dismissed
        // itself.
        super.onClick(v);
    }

    /**
     * Callback that receives the filled-in record when OK succeeds.
     */
    public interface CashSubmitListener {
        void onSubmit(CashCloseOut close);
    }

    public void setResultListener(CashSubmitListener callback) {
        this.resultListener = callback;
    }
}
