/*
 * Adds an options menu and editable start and end date-time fields to the inherited date-range
 * fragment. Once the activity is created, both fields show the inherited fromDateTime and
 * toDateTime values reformatted with dateFormat and timeFormat. Tapping a field opens a date
 * picker. A picked start is stored at once, while a picked end is first checked by
 * DateTimeHelper.checkDateTimeOrder against fromDateTime. The stored values keep the picker's
 * "date time" form, and only the field text is reformatted.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.MenuRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import app.util.FormatUtils;
import app.util2.AppUtils;

/**
 * This is an abstract class for date filter function
 * 
 */
public abstract class DateRangeFragment2 extends DateRangeFragment {

	String formattedRange;
	
	EditText startEdit;
	EditText endEdit;

	RecyclerView resultList;
	TextView emptyLabel;
    Button pickButton;
    private AppCompatActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an AppCompatActivity; the kept
        // reference supplies the menu inflater later.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,
                                    MenuInflater inflater) {
        // The activity's inflater is used, not the inflater passed in.
        activity.getMenuInflater().inflate(
                MenuRes.dateRangeMenu, menu);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		formattedRange = AppUtils.findContainedString(resources,dateFormat);
		String startDateTime = FormatUtils.reformatDateTime(fromDateTime,dateFormat,timeFormat);
		String endDateTime = FormatUtils.reformatDateTime(toDateTime,dateFormat,timeFormat);
		startEdit.setText(startDateTime);
		endEdit.setText(endDateTime);
		// The fragment itself handles both clicks, and onClick tells the two fields apart by
		// object identity.
		startEdit.setOnClickListener(this);
		endEdit.setOnClickListener(this);
	}

    /**
     * Opens the picker seeded with the current end value. The picker can reopen itself through
     * onConfirmed, so the user keeps choosing until onValid accepts a value or they cancel.
     */
    private void showPicker() {
        DateTimeHelper.showDatePicker(toDateTime, getActivity(), new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                DateTimeHelper.checkDateTimeOrder(
                        date + " " + time, fromDateTime, getActivity(),
                        new DateTimeHelper.ConfirmationCallback() {
                            @Override
                            public void onConfirmed() {
                                // Starts a fresh pick without storing the rejected value.
                                showPicker();
                            }

                            @Override
                            public void onValid() {
                                // The date and the time are joined by one space, the same form
                                // used for fromDateTime.
                                toDateTime = date + " " + time;
                                endEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
                            }
                        });
            }
        });
    }


	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the start or end field is matched.
		super.onClick(v);
		int i = v.getId();
		if (v == startEdit) {
			DateTimeHelper.showDatePicker(fromDateTime, getActivity(), new SublimeDateTimeFragment.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(String date, String time) {
					// The start value is stored without any check against the current end value.
					fromDateTime = date + " " + time;
					startEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
				}
			});
		} else if (v == endEdit) {
			showPicker();
		}
	}

}
