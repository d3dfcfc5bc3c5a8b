package com.dormevo.ui.calendar;

import android.view.View;
import android.widget.TextView;

/**
 * One bound cell of CalendarWeekView, handed to its listener: the cell's date (for the week
 * column also the first day of that week) and the views the listener may fill.
 */
public class DayCell {
	public final String date;
	public final String firstDayOfWeek;
	public final TextView lunarText;
	public final TextView hintText;
	public final View reminderDot;

	public DayCell(String date, String firstDayOfWeek, TextView lunarText, TextView hintText, View reminderDot) {
		this.date = date;
		this.firstDayOfWeek = firstDayOfWeek;
		this.lunarText = lunarText;
		this.hintText = hintText;
		this.reminderDot = reminderDot;
	}

	public DayCell(String date, TextView lunarText, TextView hintText, View reminderDot) {
		this(date, null, lunarText, hintText, reminderDot);
	}
}
