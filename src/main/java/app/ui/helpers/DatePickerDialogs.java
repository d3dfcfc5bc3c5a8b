package app.ui.helpers;

import android.text.TextUtils;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.util.AppSettings;
import app.util.UtcDates;

import java.util.Calendar;

/**
 * Manages Material DatePicker dialog creation for date selection UI.
 */
public class DatePickerDialogs {

	public interface DateSelectedListener {
		void onDateSelected(String formattedDate);
	}

	/**
	 * Shows a Material DatePicker dialog.
	 *
	 * @param activity      Host activity for FragmentManager.
	 * @param title          Title text (pass null or empty to skip).
	 * @param pointDate      Initially selected date, or null for today.
	 * @param futureOnly     If true, only dates from today on are selectable.
	 * @param simple         If true, the picker opens in text input mode.
	 * @param listener       Callback invoked with the selected date.
	 */
	private static void showDatePicker(androidx.appcompat.app.AppCompatActivity activity,
									   String title,
									   String pointDate,
									   boolean futureOnly,
									   boolean simple,
									   DateSelectedListener listener) {
		// This is a plain AppSettings, so the SettingsPrefs override of getFirstDayOfWeek is not
		// used here.
		AppSettings settings = new AppSettings(activity);

		Calendar now;
		if (TextUtils.isEmpty(pointDate)) {
			now = UtcDates.todayCalendar();
		} else {
			now = UtcDates.parseCalendar(pointDate);
		}

		MaterialDatePicker.Builder<Long> datePickerBuilder = MaterialDatePicker.Builder.datePicker();
		if (!TextUtils.isEmpty(title)) {
			datePickerBuilder.setTitleText(title);
		}
		datePickerBuilder.setSelection(now.getTimeInMillis());
		if (simple) {
			datePickerBuilder.setInputMode(1);
		}

		//custom override for calendar start date.
		CalendarConstraints.Builder calendarConstraints = new CalendarConstraints.Builder();
		calendarConstraints.setFirstDayOfWeek(settings.getFirstDayOfWeek());
		if (futureOnly) {
			calendarConstraints.setValidator(DateValidatorPointForward.now());
		}
		datePickerBuilder.setCalendarConstraints(calendarConstraints.build());


		final MaterialDatePicker<Long> picker = datePickerBuilder.build();
		picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
			@Override
			public void onPositiveButtonClick(Long selection) {
				// Material date picker selections are UTC milliseconds, which is why they are
				// formatted through UtcDates.
				String formatted = UtcDates.formatUtc(selection);
				listener.onDateSelected(formatted);
			}
		});
		// The picker's toString() serves as the fragment tag.
		picker.show(activity.getSupportFragmentManager(), picker.toString());
	}

	/**
	 * Convenience wrapper using default settings (no title, calendar input, any date).
	 *
	 * @param activity    Host activity for FragmentManager.
	 * @param pointDate Initially selected date, or null for today.
	 * @param listener   Callback invoked with the selected date.
	 */
	public static void showDatePickerSimple(androidx.appcompat.app.AppCompatActivity activity,
											String pointDate, DateSelectedListener listener) {
		// Through this wrapper the title is null, and futureOnly and simple are always false.
		showDatePicker(activity, null, pointDate, false, false, listener);
	}
}
