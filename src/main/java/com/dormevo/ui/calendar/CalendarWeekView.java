/*
 * Shows the weeks of one month in an eight-column grid: column 0 holds the week number and columns
 * 1 to 7 hold the days, including leading and trailing days from the neighbouring months. month is
 * 0-based here. The constructor reads the user's settings, starts on the current month with today
 * selected, runs updateLayout and attaches WeekAdapter. WeekAdapter advances a running day walk as
 * cells are bound and hands each cell's date and views to the WeekCalendarListener. Year and month
 * are saved and restored through the nested CalendarState, and restoring rebinds the grid.
 */
package com.dormevo.ui.calendar;

import app.ui.helpers.SettingsPrefs;
import app.ui.helpers.DateUtils;

import android.content.Context;
import android.content.res.Resources;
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
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class CalendarWeekView extends LinearLayout {

	private int width = 0;
	private int weekCount = 5;
	private int month = 0;
	private int year = 0;
	private int daysInMonth = 0;
	private int firstDayOfMonth = 0;
	private int weekStart;
	private GridView gridView;
	private Context context;
	private Resources resources;
	private WeekCalendarListener listener;
	private String today;
	/**
	 * Starts as today, so today's cell selects itself when it is first bound.
	 */
	private String selectedDate;
	/**
	 * Chooses which DateUtils routine computes the week numbers in column 0.
	 */
	private boolean useLunar;
	private String dateFormat;

	/**
	 * The two bound callbacks receive each cell's date and views, so the caller can fill in the
	 * label, the hint and the dot. The other two callbacks report taps.
	 */
	public interface WeekCalendarListener {
		void onDateSelected(String date);

		void onDateReselected(String date);

		void onDayBound(DayCell dayCell);

		void onWeekNumberBound(DayCell dayCell);

	}

	public CalendarWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();

		SettingsPrefs calSetting = new SettingsPrefs(context);
		weekStart = calSetting.getFirstDayOfWeek();
		useLunar = calSetting.isUseLunar();
		dateFormat = calSetting.getDateFormat();

		today = DateUtils.getCurrentDate();
		selectedDate = today;
		month = DateUtils.getMonth(DateUtils.getCurrentDate());
		year = DateUtils.getYear(DateUtils.getCurrentDate());
		// Runs before the adapter is created, so weekCount and the first weekday are set before
		// the first bind.
		updateLayout();

		gridView = new ExpandedGridView(context);
		gridView.setColumnWidth((width - 12) / 7);
		// Eight columns: the week number followed by seven days.
		gridView.setNumColumns(8);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setScrollbarFadingEnabled(true);

		removeAllViews();
		addView(gridView);

		WeekAdapter adapter = new WeekAdapter();
		gridView.setAdapter(adapter);
	}

	/**
	 * Uses the same row rule as CalendarView but passes the 0-based month to Calendar unchanged.
	 * Example with weekStart 2: a 30-day month whose 1st is a Sunday (1) has 7 - 2 + 1 = 6 leading
	 * cells, and 36 > 35 gives 6 rows.
	 */
	private void updateLayout() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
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
				firstDay = 7 - weekStart + firstDayOfMonth;
			}
			if (daysInMonth + firstDay <= 35) {
				weekCount = 5;
			} else {
				weekCount = 6;
			}
		} else {
			weekCount = 5;
		}
	}

	/**
	 * Only year and month are read back. firstDayOfMonth, daysInMonth and weekCount are then
	 * recomputed from them by updateLayout.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		CalendarState state = (CalendarState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());

		year = state.getYear();
		month = state.getMonth();
		// Must run before the adapter rebinds, so getCount and the walk use the restored month.
		updateLayout();
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return new CalendarState(super.onSaveInstanceState(), year, month);
	}

	public void setCalendarListener(WeekCalendarListener listener) {
		this.listener = listener;
	}

	public class ExpandedGridView extends GridView {

		public ExpandedGridView(Context context) {
			super(context);
		}

		/**
		 * Measures with a very large AT_MOST height so that the grid expands to
		 * show all of its rows instead of scrolling.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	/**
	 * Binds weekCount * 8 cells. Unlike DayAdapter, it keeps its walk between getView calls
	 * instead of replaying it, so the days come out right only when positions are bound in order
	 * from 0, which resets the walk.
	 */
	public class WeekAdapter extends BaseAdapter {

		private int prevMonthDays = 0;
		private int dayNumber = 0;
		private int inMonth = 0;
		private int monthOffset = 0;
		private View selectedView;
		private final LayoutInflater inflater;

		public WeekAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return weekCount * 8;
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
		 * Moves the walk one cell forward, or resets it when i is 0. Example: with a 31-day
		 * previous month and 2 leading cells, the reset starts at 31 - (2 - 1) = 30.
		 */
		private void updateDayState(int i) {

			if (i == 0) {
				if (firstDayOfMonth != weekStart) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// For January, month - 1 is -1, which the default lenient Calendar rolls into
					// December of the previous year.
					calendar.set(Calendar.MONTH, month - 1);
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
				// Leading days count up to the previous month's length, then switch to day 1 of
				// this month with monthOffset 0.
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
						// Past the month's last day, trailing days restart at 1 with monthOffset
						// 1, while inMonth stays 1.
						dayNumber = 1;
						monthOffset = 1;
					}
				}
			}
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			view = inflater.inflate(LayoutIds.ui_calendar_day, viewGroup, false);
			final FrameLayout layout = (FrameLayout) view.findViewById(ViewIds.day_layout);
			final LinearLayout bg = (LinearLayout) view.findViewById(ViewIds.bg);
			final TextView selectBg = (TextView) view.findViewById(ViewIds.day_selected_bg);
			final TextView dayTxt = (TextView) view.findViewById(ViewIds.day_tv);
			final TextView lunardayTv = (TextView) view.findViewById(ViewIds.lunar_tv);
			final TextView hintTv = (TextView) view.findViewById(ViewIds.hint_tv);
			final View dot = view.findViewById(ViewIds.note_reminder_dot);

			// column 0 holds the week number; column 1 repeats its day
			int index = i % 8;
			// Column 1 skips the advance, so it shows the day that column 0 just moved to, and
			// each row advances exactly seven times. Example: position 8 advances, 9 reuses 8's
			// day, and 10 to 15 each advance.
			if (index != 1) {
				updateDayState(i);
			}

			// For the week column, date is the first day shown in that row, and getFirstDayOfWeek
			// maps it to the start of its week.
			// month is 0-based here and formatDate counts months from 1.
			final String date = DateUtils.formatDate(year, month + monthOffset + 1, dayNumber);
			// Column 0 gets no click listener and no day colours.
			if (index == 0) {
				String firstDay = DateUtils.getFirstDayOfWeek(date, weekStart);
				int weekNumber;
				if (useLunar) {
					weekNumber = DateUtils.getWeekOfYear(firstDay, weekStart);

				} else {
					weekNumber = DateUtils.getFormattedWeekOfYear(firstDay, dateFormat, weekStart);
				}
				dayTxt.setText("" + weekNumber);
				bg.setBackgroundColor(resources.getColor(ColorIds.ui_calendar_week_bg_color));
				// listener is used without a check for every cell, so it must be set before the
				// grid binds.
				listener.onWeekNumberBound(new DayCell(date, firstDay, lunardayTv, hintTv, dot));

			} else {
				dayTxt.setText("" + dayNumber);
				dayTxt.setBackgroundResource(ColorIds.ui_calendar_day_selected_bg_color);
				listener.onDayBound(new DayCell(date, lunardayTv, hintTv, dot));
				// Days outside the shown month are greyed out and get no click listener, so they
				// cannot be selected.
				if (monthOffset != 0) {
					lunardayTv.setTextColor(resources.getColor(ColorIds.ui_calendar_day_offset_color));
					hintTv.setTextColor(resources.getColor(ColorIds.ui_calendar_day_offset_color));
					dayTxt.setTextColor(resources.getColor(ColorIds.ui_calendar_day_offset_color));
				} else {
					// The weekend check runs after the today check, so a weekend today keeps the
					// red fill but takes the weekend text colour.
					if (date.equals(today)) {
						dayTxt.setBackgroundResource(DrawableIds.ui_day_fill_red);
						dayTxt.setTextColor(resources
								.getColor(ColorIds.ui_calendar_day_selected_text_color));
					}

					if (DateUtils.isWeekend(date)) {
						dayTxt.setTextColor(resources.getColor(ColorIds.ui_calendar_week_sat_color));
					}
					// Each day cell gets its own listener and lastClickTime, while selectedView is
					// shared by all cells through the adapter.
					view.setOnClickListener(new View.OnClickListener() {
						private long lastClickTime = 0;

						// Reports whether this call came within 700 ms of this listener's previous
						// call, then records the time. It is reached only on repeat taps, so for
						// reselects at t, t+500 and t+800 ms, the first fires and the next two are
						// dropped.
						private boolean isDoubleClick() {
							long timeD = System.currentTimeMillis() - lastClickTime;
							boolean isDouble;
							if (timeD < 700) {
								isDouble = true;
							} else {
								isDouble = false;
							}
							lastClickTime = System.currentTimeMillis();
							return isDouble;
						}

						@Override
						public void onClick(View v) {
							selectedDate = date;
							// A repeat tap on the selected view reports a reselect unless it is a
							// double tap. Any other day takes the highlight from the previous
							// view.
							if (selectedView == v) {

								if (!isDoubleClick()) {
									listener.onDateReselected(selectedDate);
								}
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

					// Each bind inflates a new view, so this fires onDateSelected again whenever
					// the selected day's cell is bound.
					if (date.equals(selectedDate)) {
						view.performClick();
					}
				}
			}
			return view;
		}
	}

	/**
	 * The month saved here is 0-based, as in the enclosing view.
	 */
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
