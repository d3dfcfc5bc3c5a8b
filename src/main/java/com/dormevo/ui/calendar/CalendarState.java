/*
 * Keeps a year and a month alongside the superclass's saved view state. CREATOR rebuilds it from a
 * Parcel through the private constructor.
 */
package com.dormevo.ui.calendar;

import android.os.Parcel;
import android.view.View;

class CalendarState extends View.BaseSavedState {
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

	private CalendarState(Parcel in) {
		super(in);
		// The constructor reads year, then month, after the superclass data, in the same order
		// that writeToParcel writes them.
		year = in.readInt();
		month = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(year);
		dest.writeInt(month);
	}
}
