package app.ui.helpers;

import android.text.TextUtils;

import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.m_2;
import com.google.android.material.datepicker.v_2;
import com.google.android.material.datepicker.w_2;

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
	private static void showDatePicker(androidx.appcompat.app.c_2 activity,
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

		v_2.c_2<Long> datePickerBuilder = v_2.c_2.c();
		if (!TextUtils.isEmpty(title)) {
			datePickerBuilder.h(title);
		}
		datePickerBuilder.g(now.getTimeInMillis());
		if (simple) {
			datePickerBuilder.f(1);
		}

		//custom override for calendar start date.
		a_2.b_2 calendarConstraints = new a_2.b_2();
		calendarConstraints.b(settings.getFirstDayOfWeek());
		if (futureOnly) {
			calendarConstraints.d(m_2.b());
		}
		datePickerBuilder.e(calendarConstraints.a());


		final v_2<Long> picker = datePickerBuilder.a();
		picker.q(new w_2<Long>() {
			@Override
			public void a(Long selection) {
				// Material date picker selections are UTC milliseconds, which is why they are
				// formatted through UtcDates.
				String formatted = UtcDates.formatUtc(selection);
				listener.onDateSelected(formatted);
			}
		});
		// The picker's toString() serves as the fragment tag.
		picker.show(activity.N(), picker.toString());
	}

	/**
	 * Convenience wrapper using default settings (no title, calendar input, any date).
	 *
	 * @param activity    Host activity for FragmentManager.
	 * @param pointDate Initially selected date, or null for today.
	 * @param listener   Callback invoked with the selected date.
	 */
	public static void showDatePickerSimple(androidx.appcompat.app.c_2 activity,
											String pointDate, DateSelectedListener listener) {
		// Through this wrapper the title is null, and futureOnly and simple are always false.
		showDatePicker(activity, null, pointDate, false, false, listener);
	}
}
