package app.ui.helpers;

import android.view.View;

import com.google.android.material.timepicker.h_2;

public final class TimeCancelListener implements View.OnClickListener {
	public final h_2 picker;
	public final androidx.appcompat.app.c_2 context;

	public TimeCancelListener(h_2 picker, androidx.appcompat.app.c_2 context) {
		this.picker = picker;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// This listener is attached only when showCancelButton is true. It re-shows the picker set
		// to the current time instead of closing it.
		TimePickerDialogs.updateTimeDelayed(picker, context, v);
	}
}
