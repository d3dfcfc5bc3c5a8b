package app.ui.helpers;

import android.content.res.Resources;
import android.view.View;

import app.util2.AnalyticsHelper;

/**
 * Prevents accidental double-tap / rapid-fire clicks by enforcing
 * a minimum interval between consecutive clicks.
 * If the user taps within {@code DOUBLE_CLICK_TIME_DELTA} ms of the
 * previous click, the second tap is silently ignored.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

	/** Minimum milliseconds between two accepted clicks. */
	private static final long DOUBLE_CLICK_TIME_DELTA = 300;

	/**
	 * Static, so the 300 ms window is shared by all instances: a tap on one button blocks a tap on
	 * another within that window.
	 */
	private static long lastClickTime = 0;
	private final Resources resources;

	public DebouncedClickListener(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Returns true if the current click should be treated as a
	 * rapid double-tap (i.e. too close to the last click).
	 */
	private static boolean isDoubleClick() {
		boolean elapsedTime = (System.currentTimeMillis() - lastClickTime) < DOUBLE_CLICK_TIME_DELTA;
		// Updated even for rejected taps, so tapping steadily faster than every 300 ms stays
		// ignored after the first tap.
		lastClickTime = System.currentTimeMillis();
		return elapsedTime;
	}

	@Override
	public void onClick(final View v) {
		if (isDoubleClick()) {
			return;
		}
		// getResourceEntryName throws Resources.NotFoundException for a view without an id, so
		// the analytics event is skipped for such views.
		try {
			AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(v.getId()));
		} catch (Resources.NotFoundException e) {
			// no resource entry name to report for this view
		}

		onDebouncedClick();

	}

	protected abstract void onDebouncedClick();

}
