/*
 * Builds both calendar views straight from the application context, with no activity, and works
 * through the grid that each holds as its first child. One list collects the dates from both
 * listeners, so the last check reads the final date added, which comes from the week view.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dormevo.ui.calendar.CalendarView;
import com.dormevo.ui.calendar.CalendarWeekView;
import com.dormevo.ui.calendar.DayCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.DateUtils;

/**
 * The month and week calendar views: the month grid holds five or six weeks of days and reports a
 * tapped day; the week grid starts on today's cell, selected.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

    @Test
    public void monthReportsATappedDayAndWeekSelectsToday() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> selected = new ArrayList<>();

        CalendarView month = new CalendarView(context, null);
        month.setCalendarListener(new CalendarView.CalendarViewListener() {
            public String getDateLabel(String date) {
                return "";
            }

            public void onDateSelected(String date) {
                selected.add(date);
            }

            public void onDateReselected(String date) {
            }
        });
        // The month view is measured and laid out at 712 by 600, with no window around it, before
        // its grid is read.
        month.measure(View.MeasureSpec.makeMeasureSpec(712, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 712, 600);
        GridView days = (GridView) month.getChildAt(0);
        int cells = days.getAdapter().getCount();
        // 35 or 42 cells are five or six rows of seven days; a 31-day month that starts on the
        // last weekday column needs six rows.
        assertTrue(cells == 35 || cells == 42);
        // Binds every cell once, so each one goes through the adapter before the tap.
        for (int i = 0; i < cells; i++) {
            days.getAdapter().getView(i, null, days);
        }
        // A single tap on cell 10 must give exactly one selection callback.
        days.getAdapter().getView(10, null, days).performClick();
        assertEquals(1, selected.size());

        CalendarWeekView week = new CalendarWeekView(context, null);
        week.setCalendarListener(new CalendarWeekView.WeekCalendarListener() {
            public void onDateSelected(String date) {
                selected.add(date);
            }

            public void onDateReselected(String date) {
            }

            public void onDayBound(DayCell dayCell) {
            }

            public void onWeekNumberBound(DayCell dayCell) {
            }
        });
        // The week view is never measured; binding its cells through the adapter is enough for
        // today's cell to report being selected.
        GridView weekDays = (GridView) week.getChildAt(0);
        for (int i = 0; i < weekDays.getAdapter().getCount(); i++) {
            weekDays.getAdapter().getView(i, null, weekDays);
        }
        // The last date collected, from the week view, must be today's date in the format
        // DateUtils uses.
        assertEquals(DateUtils.getCurrentDate(), selected.get(selected.size() - 1));
    }
}
