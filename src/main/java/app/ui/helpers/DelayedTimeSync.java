/*
 * Runnable that moves a MaterialTimePicker to the hour and minute held in a Calendar and shows it
 * again. TimePickerDialogs posts it with a short delay after the picker's negative button.
 */
package app.ui.helpers;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

class DelayedTimeSync implements Runnable {
    final MaterialTimePicker picker;
    final Calendar c;
    final androidx.appcompat.app.AppCompatActivity activity;

    DelayedTimeSync(MaterialTimePicker picker, Calendar c, androidx.appcompat.app.AppCompatActivity activity) {
        this.picker = picker;
        this.c = c;
        this.activity = activity;
    }

    @Override
    public void run() {
        picker.setHour(c.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(c.get(Calendar.MINUTE));
        // Shown with the activity's fragment manager, tagged with the picker's own string form.
        picker.show(activity.getSupportFragmentManager(), picker.toString());
    }
}
