/*
 * Shows one month as a seven-column grid of day cells, with days from the neighbouring months
 * filling the first and last weeks. The constructor reads the user's first weekday and starts on
 * the current month. month is kept 1-based, so updateLayout and getView subtract from it to get
 * Calendar's 0-based month. On the first size change, updateLayout sets the row count and a grid
 * backed by DayAdapter is attached; its cells get labels from the CalendarViewListener and report
 * taps to it. Year and month survive save and restore through the nested CalendarState.
 */
package com.dormevo.ui.calendar;

import app.ui.helpers.SettingsPrefs;
import app.ui.helpers.DateUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class CalendarView extends LinearLayout {

	private int width = 0;
	/**
	 * Rows in the grid, always 5 or 6 once updateLayout has run; getCount multiplies it by 7.
	 */
	private int weekCount = 5;
	private int month = 0;
	private int year = 0;
	private int daysInMonth = 0;
	private int firstDayOfMonth = 0;
	/**
	 * Compared directly with Calendar.DAY_OF_WEEK, so it must use the same numbering, from 1 for
	 * Sunday to 7 for Saturday.
	 */
	private int weekStart;
	private GridView gridView;
	private Context context;
	/**
	 * The date of the last tapped cell; getView re-selects the cell whose formatted date equals
	 * it.
	 */
	private String selectedDate;
	private CalendarViewListener listener;

	public interface CalendarViewListener {
		String getDateLabel(String date);

		void onDateSelected(String date);

		void onDateReselected(String date);

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		SettingsPrefs calSetting = new SettingsPrefs(context);
		weekStart = calSetting.getFirstDayOfWeek();

		month = DateUtils.getMonth(DateUtils.getCurrentDate()) + 1;
		year = DateUtils.getYear(DateUtils.getCurrentDate());
	}

	/**
	 * Counts the leading cells taken by the previous month and chooses 5 rows when those cells
	 * plus the month fit in 35 cells, otherwise 6. Example with weekStart 1: a 31-day month whose
	 * 1st is a Saturday (7) has 6 leading cells, and 37 > 35 gives 6 rows.
	 */
	private void updateLayout() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// Sunday as starting day of the week
		firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// calendar should start with user's first day of week
		if (firstDayOfMonth != weekStart) {
			int firstDay = 0;
			if (weekStart < firstDayOfMonth) {
				firstDay = firstDayOfMonth - weekStart;
			} else {
				// Here weekStart comes later in the week than the 1st, so the gap wraps. A Monday
				// start (2) with a Sunday 1st (1) gives 7 - 2 + 1 = 6 leading cells.
				firstDay = 7 - weekStart + firstDayOfMonth;
			}
			if (daysInMonth + firstDay <= 35) {
				weekCount = 5;
			} else {
				weekCount = 6;
			}
		} else {
			// The 1st sits in column 0, so there are no leading cells and 31 days fit in five
			// rows.
			weekCount = 5;
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		// The cast requires the nested CalendarState that onSaveInstanceState produces.
		CalendarState state = (CalendarState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());

		// Only year and month come back; firstDayOfMonth, daysInMonth and weekCount follow them
		// only when updateLayout next runs.
		year = state.getYear();
		month = state.getMonth();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return new CalendarState(super.onSaveInstanceState(), year, month);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		width = w;

		// The grid is built once, when a width is first known. Later size changes keep the first
		// column width and row count.
		if (gridView == null) {
			gridView = new GridView(context);
			// Must run before the adapter is attached, so that getCount and getView see this
			// month's weekCount and first weekday.
			updateLayout();
			gridView.setBackgroundColor(0xffd0d0d2);
			// Each column gets a seventh of the width less 12 pixels; a width of 712 gives 100.
			gridView.setColumnWidth((width - 12) / 7);
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(2);
			gridView.setVerticalSpacing(2);
			gridView.setScrollbarFadingEnabled(true);

			DayAdapter dayAdapter = new DayAdapter();
			gridView.setAdapter(dayAdapter);

			removeView(gridView);
			addView(gridView);
		}
	}

	public void setCalendarListener(CalendarViewListener listener) {
		this.listener = listener;
	}

	public class DayAdapter extends BaseAdapter {

		private int prevMonthDays = 0;
		private int dayNumber = 0;
		private int inMonth = 0;
		private int monthOffset = 0;
		private View selectedView;
		private final LayoutInflater inflater;
		private final String today;

		public DayAdapter() {
			today = DateUtils.getCurrentDate();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 7 * weekCount;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Each cell's day comes from replaying the walk of dayNumber, inMonth and monthOffset from
		 * position 0 up to the bound position, so positions may be bound in any order. Position 0
		 * resets the walk. A new view is inflated every time and view is never reused.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			// Example: with a 30-day previous month and 3 leading cells, the walk starts at 30 -
			// (3 - 1) = 28, so positions 0 to 3 show 28, 29, 30 and then 1 of the shown month.
			for (int step = 0; step <= i; step++) {
				if (step == 0) {
					if (firstDayOfMonth != weekStart) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						// month is 1-based, so month - 2 is the previous month in Calendar's
						// numbering. For January this is -1, which the default lenient Calendar
						// rolls into December of the year before.
						calendar.set(Calendar.MONTH, month - 2);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						prevMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						int dayIdx = 0;
						if (weekStart < firstDayOfMonth) {
							dayIdx = firstDayOfMonth - weekStart;
						} else {
							dayIdx = 7 - weekStart + firstDayOfMonth;
						}
						// first visible day belongs to the previous month
						dayNumber = prevMonthDays - (dayIdx - 1);
						inMonth = 0;
						monthOffset = -1;
					} else {
						dayNumber = 1;
						inMonth = 1;
						monthOffset = 0;
					}
				} else {
					if (inMonth == 0) {
						if (dayNumber < prevMonthDays) {
							dayNumber++;
						} else {
							dayNumber = 1;
							inMonth = 1;
							monthOffset = 0;
						}
					} else {
						if (dayNumber < daysInMonth) {
							dayNumber++;
						} else {
							// After the month's last day, trailing cells restart at 1 with
							// monthOffset 1. inMonth stays 1, so they keep counting up.
							dayNumber = 1;
							monthOffset = 1;
						}
					}
				}
			}

			// monthOffset shifts the month passed to formatDate back or forward by one for cells
			// outside the shown month.
			final String date = DateUtils.formatDate(year, month + monthOffset, dayNumber);
			view = inflater.inflate(LayoutIds.ui_calendar_day, null);
			final FrameLayout layout = (FrameLayout) view.findViewById(ViewIds.day_layout);
			final LinearLayout bg = (LinearLayout) view.findViewById(ViewIds.bg);
			final TextView selectBg = (TextView) view.findViewById(ViewIds.day_selected_bg);
			final TextView dayTxt = (TextView) view.findViewById(ViewIds.day_tv);
			final TextView lunarTv = (TextView) view.findViewById(ViewIds.lunar_tv);

			// listener is called here without a null check, so setCalendarListener must be called
			// before the grid binds any cell.
			lunarTv.setText(listener.getDateLabel(date));
			dayTxt.setText("" + dayNumber);

			lunarTv.setTextColor(context.getResources().getColor(ColorIds.ui_calendar_day_lunar_color));
			dayTxt.setTextColor(context.getResources().getColor(ColorIds.ui_calendar_day_text_color));

			// The order of these steps sets precedence: today's background replaces the offset
			// background, and the weekend text colour replaces the earlier text colours.
			if (monthOffset != 0) {
				lunarTv.setTextColor(context.getResources().getColor(ColorIds.ui_calendar_day_offset_color));
				dayTxt.setTextColor(context.getResources().getColor(ColorIds.ui_calendar_day_offset_color));
				bg.setBackgroundColor(context.getResources().getColor(ColorIds.ui_calendar_day_offset_bg_color));
			}

			if (date.equals(today)) {
				bg.setBackgroundColor(context.getResources().getColor(ColorIds.ui_calendar_day_today_bg_color));
			}

			if (DateUtils.isWeekend(date)) {
				dayTxt.setTextColor(context.getResources().getColor(ColorIds.ui_calendar_day_sat_color));
			}

			view.setOnClickListener(new View.OnClickListener() {
				String clickedDate = date;

				@Override
				public void onClick(View v) {
					selectedDate = clickedDate;
					// Only a tap on the view already held in selectedView counts as a reselect.
					// Any other view takes the highlight and clears it from the previous view.
					if (selectedView == v) {
						listener.onDateReselected(selectedDate);
					} else {
						bg.setVisibility(View.INVISIBLE);
						selectBg.setVisibility(View.VISIBLE);
						listener.onDateSelected(selectedDate);
						if (selectedView != null) {
							LinearLayout lastBg = (LinearLayout) selectedView
									.findViewById(ViewIds.bg);
							TextView lastSelectBg = (TextView) selectedView
									.findViewById(ViewIds.day_selected_bg);
							lastBg.setVisibility(View.VISIBLE);
							lastSelectBg.setVisibility(View.INVISIBLE);
						}
					}
					selectedView = v;
				}
			});

			// Each bind inflates a new view, so selectedView never equals it here. As a result,
			// onDateSelected fires again whenever the selected date's cell is bound.
			if (date.equals(selectedDate)) {
				view.performClick();
			}

			return view;
		}
	}

	public static class CalendarState extends BaseSavedState {
		private final int year;
		private final int month;

		public static final Creator<CalendarState> CREATOR = new Creator<CalendarState>() {

			public CalendarState createFromParcel(Parcel source) {
				return new CalendarState(source);
			}

			public CalendarState[] newArray(int size) {
				return new CalendarState[size];
			}

		};

		public CalendarState(Parcelable state, int year, int month) {
			super(state);
			this.year = year;
			this.month = month;
		}

		private CalendarState(Parcel in) {
			super(in);
			year = in.readInt();
			month = in.readInt();
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(year);
			dest.writeInt(month);
		}
	}

}
