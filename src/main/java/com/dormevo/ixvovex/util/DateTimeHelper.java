/*
 * Date and time helpers for report screens. They compute the current business day from the
 * company's opening and closing times, parse "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" strings, open the
 * picker dialogs, and check that a picked end does not come before its start. Parsing never throws
 * to the caller: an empty or unparseable string yields the current moment. The end check goes from
 * checkEndDate through checkDateOrder or checkDateTimeOrder, where ConfirmCallbackAdapter links
 * the message dialog's action to the callback. The many check wrappers all land in checkEndDate.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.fragment.SublimeDateTimeFragment;
import com.dormevo.ixvovex.fragment.SublimePickerFragment;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import app.util2.CrashReporter;
import app.common.AppConstants;
import app.dialog.MessageDialog;
import app.ui.helpers.DateUtils;
import app.util.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeHelper {

    /**
     * The result is not zero padded, so a month of 3 and a minute of 5 come out as 3 and 5. An
     * empty or unparseable input starts from the current time.
     */
    public static String addMinutes(String date, int minute) {
        // Get instance of calendar
        Calendar calendar = parseDateTime(date);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /**
     * For hours that cross midnight: after opening time the shift began today, otherwise
     * yesterday. A time exactly at opening counts as today.
     */
    private static String getStartDate(int openTime, int nowTime) {
        return nowTime >= openTime ? TimeUtils.today() : DateUtils.getPreviousDay(TimeUtils.today());
    }

    /**
     * getDateRange calls this with the opening time: before that time the date is yesterday, and
     * from that time on it is today.
     */
    private static String getEndDate(int closeTime, int nowTime) {
        return nowTime < closeTime ? DateUtils.getPreviousDay(TimeUtils.today()) : TimeUtils.today();
    }

    private static String[] getDateRange(int openTime, int closeTime, int nowTime) {
        String startDate;
        String endDate;
        // Opening later than closing means the hours cross midnight, as with open 2200 and close
        // 600. At 115 the start is yesterday and the end is today; at 2300 the start is today and
        // the end is tomorrow.
        if (openTime > closeTime) {
            startDate = getStartDate(openTime, nowTime);
            endDate = DateUtils.getNextDay(startDate);
        } else {
            startDate = getEndDate(openTime, nowTime);
            endDate = startDate;
        }
        return new String[]{startDate, endDate};
    }

    public static String[] getBusinessHoursRange() {
        Company company = POSApp.getInstance().getCompany();

        String openTime = company.getTimeIn();
        // Times are read as "HH:mm" and squeezed into an int, so "09:30" becomes 930. A shorter or
        // non-numeric string throws.
        int open = Integer.parseInt(openTime.substring(0, 2) + openTime.substring(3, 5));

        String closeTime = company.getTimeOut();
        int close = Integer.parseInt(closeTime.substring(0, 2) + closeTime.substring(3, 5));

        String currentTime = TimeUtils.currentTime();
        int now = Integer.parseInt(currentTime.substring(0, 2) + currentTime.substring(3, 5));

        String[] dateRange = getDateRange(open, close, now);
        String start = dateRange[0];
        String end = dateRange[1];

        // Six entries: start date-time, end date-time, start date, end date, opening time, closing
        // time.
        return new String[]{start + " " + openTime, end + " " + closeTime, start, end, openTime, closeTime};
    }


    public static void checkDateOrder(String startDate, String endDate, Context context, final ConfirmationCallback callback) {
        // Equal moments count as in order; only a strictly earlier first argument shows the
        // message. The second argument is the value formatted into the message.
        int order = parseDate(startDate).compareTo(parseDate(endDate));
        if (order < 0) {
            MessageDialog.showCancelable(context, String.format(context.getString(AppConstants.DATE_ORDER_ERROR), endDate), false, new ConfirmCallbackAdapter(callback));
        } else {
            callback.onValid();
        }
    }

    public static void checkDateTimeOrder(String startDate, String endDate, Context context, final ConfirmationCallback callback) {
        // Same as checkDateOrder, but hours and minutes take part in the comparison.
        int order = parseDateTime(startDate).compareTo(parseDateTime(endDate));
        if (order < 0) {
            MessageDialog.showCancelable(context, String.format(context.getString(AppConstants.DATE_ORDER_ERROR), endDate), false, new ConfirmCallbackAdapter(callback));
        } else {
            callback.onValid();
        }
    }

    /**
     * Returns the current time when the string is empty or fails to parse. Parse errors are only
     * recorded through CrashReporter.
     */
    private static Calendar parseDate(String date) {
        DateFormat displayFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                cal.setTime(displayFormatter.parse(date));
            } catch (ParseException e) {
                CrashReporter.recordException2(e);
            }
        }
        return cal;
    }

    public static Calendar parseDateTime(String date) {
        // A date-only string does not fit this pattern, so it is recorded as a parse error and the
        // current time is returned.
        DateFormat displayFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                cal.setTime(displayFormatter.parse(date));
            } catch (ParseException e) {
                CrashReporter.recordException2(e);
            }
        }
        return cal;
    }

    /**
     * Create pickerOption for set the type of date time picker
     *
     * @param fieldDate  set the value to picker
     * @param showOption the type of picker to show
     * @return filled option
     */
    private static Pair<Boolean, SublimeOptions> createPickerOptions(String fieldDate, int showOption) {
        SublimeOptions options = new SublimeOptions();
        // Option 1 shows the date picker and 2 the time picker. Any other value, such as
        // showDateTimePicker's 0, leaves the picker choice unset.
        if (showOption == 1) {
            options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        } else if (showOption == 2) {
            options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);
        }
        // Both pickers stay active, whichever one is shown first.
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(false);
        // Set the value to picker
        Calendar calendar = parseDateTime(fieldDate);
        // Date and time both come from one parse, so a date-only field sets the picker to the
        // current date and time.
        options.setDateParams(calendar);
        options.setTimeParams(calendar);
        // The Boolean is always true; callers use only the options.
        return new Pair<>(true, options);
    }

    /**
     * Create fragment for show date time picker
     *
     * @param fieldDate  the value will be set in picker
     * @param showOption the type of picker to show
     * @return fragment of SublimeDateTimeFragment
     */
    private static SublimeDateTimeFragment createPickerFragment(String fieldDate, int showOption) {
        SublimeDateTimeFragment dialogFragment = new SublimeDateTimeFragment();
        Pair<Boolean, SublimeOptions> p = createPickerOptions(fieldDate, showOption);
        Bundle bundle = new Bundle();
        // The options reach the fragment through its arguments, under the key SUBLIME_OPTIONS.
        bundle.putParcelable("SUBLIME_OPTIONS", p.second);
        dialogFragment.setArguments(bundle);
        dialogFragment.setStyle(SublimeDateTimeFragment.STYLE_NO_TITLE, 0);
        return dialogFragment;
    }

    /**
     * Show date picker
     */
    public static void showDatePicker(String fieldDate, FragmentActivity fm, SublimeDateTimeFragment.OnDateTimeSetListener onDataTimeSetListener) {
        SublimeDateTimeFragment dialogFragment = createPickerFragment(fieldDate, 1);
        dialogFragment.setCallback(onDataTimeSetListener);
        dialogFragment.show(fm.getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Show date and time picker
     */
    public static void showDateTimePicker(String fieldDate, FragmentActivity fm, SublimePickerFragment.DateTimeCallback callback) {
        // Unlike the date and time pickers, this builds a SublimePickerFragment directly with
        // option 0 and takes a DateTimeCallback.
        SublimePickerFragment dialogFragment = new SublimePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", createPickerOptions(fieldDate, 0).second);
        dialogFragment.setArguments(bundle);
        dialogFragment.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        dialogFragment.setCallback(callback);
        dialogFragment.show(fm.getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Show time picker
     */
    public static void showTimePicker(String fieldDate, FragmentActivity fm, SublimeDateTimeFragment.OnDateTimeSetListener onDateTimeSetListener) {
        SublimeDateTimeFragment dialogFragment = createPickerFragment(fieldDate, 2);
        dialogFragment.setCallback(onDateTimeSetListener);
        dialogFragment.show(fm.getSupportFragmentManager(), "SUBLIME_PICKER");

    }

    /**
     * onConfirmed runs from the order message's action, and onValid runs at once when the order is
     * fine.
     */
    public interface ConfirmationCallback  {
        void onConfirmed();

        void onValid();
    }

    /**
     * Start and end date-time of the report period: the business day that holds now.
     */
    public static String[] getReportTimeRange() {
        return getBusinessHoursRange();
    }

    /**
     * This method and pickDateTime both open the same picker as showDateTimePicker.
     */
    public static void showDateRangePicker(String fieldDate, FragmentActivity fm, SublimePickerFragment.DateTimeCallback callback) {
        showDateTimePicker(fieldDate, fm, callback);
    }

    public static void pickDateTime(String fieldDate, FragmentActivity fm, SublimePickerFragment.DateTimeCallback callback) {
        showDateTimePicker(fieldDate, fm, callback);
    }

    /**
     * Checks a picked end ("yyyy-MM-dd HH:mm", or "yyyy-MM-dd") against the start. An end before
     * the start shows the date order message, whose action calls the callback's pick-again
     * method; otherwise its confirm method runs at once.
     */
    public static void checkEndDate(String endDate, String startDate, Context context, final DialogCallback callback) {
        ConfirmationCallback confirmation = new ConfirmationCallback() {
            @Override
            public void onConfirmed() {
                callback.onRepick();
            }

            @Override
            public void onValid() {
                callback.onConfirm();
            }
        };
        // A date-only string is exactly 10 characters, so anything longer is checked as date-time.
        // Only the end's length decides, and the start is parsed with the same pattern, so both
        // strings must share one form.
        if (endDate.length() > 10) {
            // Arguments go in as (end, start), so an order below zero in the check means the end
            // is earlier than the start.
            checkDateTimeOrder(endDate, startDate, context, confirmation);
        } else {
            checkDateOrder(endDate, startDate, context, confirmation);
        }
    }

    /**
     * This method and the six after it all forward to checkEndDate unchanged.
     */
    public static void showDateTimeConfirm(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void showConfirm(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void showConfirmDialog(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void confirmDateTime(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void validateDateRange(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void confirmDateRange(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    public static void checkDateRange(String endDate, String startDate, Context context, DialogCallback callback) {
        checkEndDate(endDate, startDate, context, callback);
    }

    /**
     * The outcome of checking a picked end against the start. A screen implements one method of
     * each kind: the pick-again kind (onRepick, onRetry, onReselect, onPickAgain, onInvalid,
     * onCancel) and the confirm kind (onConfirm, onAccept, onValid); each forwards to the next.
     */
    public interface DialogCallback {
        default void onRepick() {
            onRetry();
        }

        default void onRetry() {
            onReselect();
        }

        default void onReselect() {
            onPickAgain();
        }

        default void onPickAgain() {
            onInvalid();
        }

        default void onInvalid() {
            onCancel();
        }

        /**
         * Last in the pick-again chain. If nothing in the chain is overridden, the order message's
         * action does nothing further.
         */
        default void onCancel() {
        }

        default void onConfirm() {
            onAccept();
        }

        default void onAccept() {
            onValid();
        }

        /**
         * Last in the confirm chain. If nothing in the chain is overridden, a range in order does
         * nothing.
         */
        default void onValid() {
        }
    }
}
