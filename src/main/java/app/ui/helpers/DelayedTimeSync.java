package app.ui.helpers;

import com.google.android.material.timepicker.h_2;

import java.util.Calendar;

class DelayedTimeSync implements Runnable {
    final h_2 picker;
    final Calendar c;
    final androidx.appcompat.app.c_2 activity;

    DelayedTimeSync(h_2 picker, Calendar c, androidx.appcompat.app.c_2 activity) {
        this.picker = picker;
        this.c = c;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Uses the Calendar captured at click time, so the time shown can lag by the 100 ms delay.
        picker.B(c.get(Calendar.HOUR_OF_DAY));
        picker.C(c.get(Calendar.MINUTE));
        // Shown again with its own toString() as the tag.
        picker.show(activity.N(), picker.toString());
    }
}
