/*
 * Click listener for the time picker's positive button. It forwards its picker and callback to
 * TimePickerDialogs.confirmTime, which passes the chosen time to the callback as zero-padded
 * hh:mm.
 */
package app.ui.helpers;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

public final class TimeConfirmListener implements View.OnClickListener {
	public final MaterialTimePicker picker;
	public final TimePickerDialogs.TimeSelectedListener callback;

	public TimeConfirmListener(MaterialTimePicker picker, TimePickerDialogs.TimeSelectedListener callback) {
		this.picker = picker;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		TimePickerDialogs.confirmTime(picker, callback, v);
	}
}
