package com.dormevo.ui.calendar;

import android.os.Parcel;
import android.view.View;

/**
 * Holds year and month. writeToParcel and the Parcel constructor must keep the same order, year
 * then month, and only CREATOR builds instances.
 */
class CalendarWeekViewV2$CalendarState extends View.BaseSavedState {
	private final int year;
	private final int month;

	public static final Creator<CalendarWeekViewV2$CalendarState> CREATOR = new Creator<CalendarWeekViewV2$CalendarState>() {

		public CalendarWeekViewV2$CalendarState createFromParcel(Parcel source) {
			return new CalendarWeekViewV2$CalendarState(source);
		}

		public CalendarWeekViewV2$CalendarState[] newArray(int size) {
			return new CalendarWeekViewV2$CalendarState[size];
		}

	};

	private CalendarWeekViewV2$CalendarState(Parcel in) {
		super(in);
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
