package app.ui.helpers;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import app.util.DateHelper;
import app.messages.MessageIds;

import java.util.Calendar;

/**
 * Manages Material TimePicker dialog creation for time selection UI.
 */
public class TimePickerDialogs {

	public interface TimeSelectedListener {
		void onTimeSelected(String formattedTime);
	}

	/** Re-shows the picker set to the current time after a short delay. */
	public static void updateTimeDelayed(final MaterialTimePicker picker,
										  final androidx.appcompat.app.AppCompatActivity activity, View v) {
		// The time is captured at click time, not when the task runs 100 ms later.
		final Calendar c = Calendar.getInstance();
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new DelayedTimeSync(picker, c, activity), 100);

	}

	/** Passes the picked time to the callback as hh:mm. */
	public static void confirmTime(MaterialTimePicker picker, TimeSelectedListener callback, View v) {
		int hour = picker.getHour();
		int minute = picker.getMinute();
		// Both parts are zero-padded: hour 9 and minute 5 give "09:05".
		String myTime = (hour >= 10 ? "" + hour : "0" + hour) + ":"
				+ (minute >= 10 ? "" + minute : "0" + minute);
		callback.onTimeSelected(myTime);
	}

	/**
	 * Shows a Material TimePicker dialog for selecting time and returns it via callback.
	 *
	 * @param activity    Host activity for FragmentManager.
	 * @param pointTime   Initially selected time, or null for the current time.
	 * @param callback    Callback invoked with the formatted "hh:mm" string.
	 */
	public static void showTimePicker(androidx.appcompat.app.AppCompatActivity activity, String pointTime,
									  TimeSelectedListener callback) {
		// Through this entry point the title and input mode are null, and is24Hours and
		// showCancelButton are false.
		showTimePickerInternal(activity, null, pointTime, false, false, null, callback);
	}

	private static void showTimePickerInternal(androidx.appcompat.app.AppCompatActivity activity, String title, String pointTime, boolean is24Hours,
											   boolean showCancelButton, Integer pickerInputMode,
											   TimeSelectedListener callback) {

		Calendar now;

		if (TextUtils.isEmpty(pointTime)) {
			now = Calendar.getInstance();
		} else {
			// The picker's initial hour and minute are read from this Calendar.
			now = DateHelper.parseTime(pointTime);
		}

		MaterialTimePicker.Builder timeBuilder = new MaterialTimePicker.Builder()
			.setTimeFormat(is24Hours ? 1 : 0)
			.setHour(now.get(Calendar.HOUR_OF_DAY))
			.setMinute(now.get(Calendar.MINUTE));

		if (!TextUtils.isEmpty(title)) {
			timeBuilder.setTitleText(title);
		}
		if (pickerInputMode != null) {
			timeBuilder.setInputMode(pickerInputMode);
		}
		if (showCancelButton) {
			timeBuilder.setNegativeButtonText(activity.getString(MessageIds.now));
		}

		final MaterialTimePicker picker = timeBuilder.build();
		picker.show(activity.getSupportFragmentManager(), picker.toString());
		picker.addOnPositiveButtonClickListener(new TimeConfirmListener(picker, callback));
		if (showCancelButton) {
			picker.addOnNegativeButtonClickListener(new TimeCancelListener(picker, activity));
		}
	}

}
