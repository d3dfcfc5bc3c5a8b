/*
 * Builds a Material time picker preset from a time string parsed by DateHelper.parseTime, or from
 * the current time. It reports the confirmed time as a zero-padded 24-hour "HH:mm" string. It can
 * also turn the negative button into a Now button that reopens the same picker at the current time
 * through TimePickerTask. Only showSimpleTimePicker is public: 12-hour display, no title, default
 * input mode and no Now button.
 */
package app.util;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

import app.res.ids.StringResIds;

public class TimePickerUtil {
    private static void showTimePicker(final AppCompatActivity activity,
                                       String title,
                                       String selectedTime,
                                       boolean is24Hours,
                                       boolean showNow,
                                       Integer inputType,
                                       final TimeSelectListener listener) {
        final MaterialTimePicker timePicker;
        Calendar calendar;

        if (TextUtils.isEmpty(selectedTime)) {
            calendar = Calendar.getInstance();
        } else {
            calendar = DateHelper.parseTime(selectedTime);
        }

        MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();


        // Maps to TimeFormat.CLOCK_24H (1) and TimeFormat.CLOCK_12H (0).
        int format = is24Hours ? 1 : 0;
        builder.setTimeFormat(format)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE));

        if (!TextUtils.isEmpty(title)) {
            builder.setTitleText(title);
        }

        // A null inputType leaves the library's default input mode.
        if (inputType != null) {
            builder.setInputMode(inputType);
        }

        if (showNow) {
            // Pressing the negative button still dismisses the dialog, which is why its listener
            // below shows the picker again.
            builder.setNegativeButtonText(activity.getString(StringResIds.nowLabel));
        }

        timePicker = builder.build();

        // Listeners added right after show are still in place before any click, because the
        // fragment transaction commits later on the main thread.
        timePicker.show(activity.getSupportFragmentManager(), timePicker.toString());
        timePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int hour = timePicker.getHour();
                final int min = timePicker.getMinute();

                // getHour returns 0–23, so 7:05 pm yields "19:05" and 7:05 am yields "07:05".
                String strHour = "" + (hour >= 10 ? hour : ("0" + hour));
                String strMin = "" + (min >= 10 ? min : ("0" + min));

                listener.onTimeSelected(strHour + ":" + strMin);
            }
        });

        if (showNow) {
            // Reopens the picker set to the current time
            timePicker.addOnNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();

                    // The Handler posts to the looper of the calling thread, here the main thread.
                    // Showing is delayed by 100 ms instead of being done inside the click, while
                    // the dialog is dismissing.
                    Handler mHandler = new Handler();
                    Runnable run = new TimePickerTask(timePicker, calendar, activity);

                    mHandler.postDelayed(run, 100);

                }
            });
        }
    }

    public static void showSimpleTimePicker(final AppCompatActivity activity,
                                            String selectedTime,
                                            final TimeSelectListener listener) {
        showTimePicker(activity, null, selectedTime, false, false, null, listener);
    }

    /**
     * Called only on the positive button, with a zero-padded 24-hour "HH:mm" string.
     */
    public interface TimeSelectListener {
        void onTimeSelected(String selectedTime);
    }

}
