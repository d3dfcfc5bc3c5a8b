/*
 * Click listener for the time picker's negative button. It hands its picker and activity to
 * TimePickerDialogs.updateTimeDelayed, which re-shows the picker at the current time after a
 * delay.
 */
package app.ui.helpers;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

public final class TimeCancelListener implements View.OnClickListener {
	public final MaterialTimePicker picker;
	public final androidx.appcompat.app.AppCompatActivity context;

	public TimeCancelListener(MaterialTimePicker picker, androidx.appcompat.app.AppCompatActivity context) {
		this.picker = picker;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		TimePickerDialogs.updateTimeDelayed(picker, context, v);
	}
}
