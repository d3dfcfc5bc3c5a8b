/*
 * Shows reservations grouped by date in an expandable list, with each date as a group that stays
 * expanded. The host MgrReservationActivity supplies the presenter. setToday records the filter
 * and asks the presenter to load reservations. setData takes a map from date key to reservations,
 * sorts its keys and renders through showList. The map, the sorted keys and the filter are saved
 * in the instance state and restored in onCreate, so after recreation onActivityCreated redraws
 * the saved data instead of reloading.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrReservationActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.adapter.ReservationListAdapter;

import app.presenter.ReservationPresenter;
import ui.ViewUtil;

public class ReservationListFragment extends BaseFragment {

	private MgrReservationActivity activity;
	private ReservationPresenter presenter;

	private ExpandableListView listView;
	private TextView emptyView;
	/**
	 * Maps a date key to the reservations on that date; dateKeys holds a sorted copy of the same
	 * keys, and both are passed to the adapter.
	 */
	private Map<String, List<Reservation>> reservationsByDate;
	private List<String> dateKeys;


	/**
	 * Filter flag passed to the presenter and kept across recreation.
	 */
	private boolean isToday = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter = activity.getPresenter();
		// The reload is skipped only when a saved bundle exists and data was restored; otherwise
		// the reload uses the restored filter or the default false.
		if (savedInstanceState != null && reservationsByDate != null) {
			showList();
		} else {
			setToday(isToday);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is a MgrReservationActivity.
		this.activity = (MgrReservationActivity) activity;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		// The packed position is split into group and child indices, which lead back through
		// dateKeys to an entry in the map.
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		Reservation selected = reservationsByDate.get(dateKeys.get(group)).get(child);
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isToday = savedInstanceState.getBoolean("isToday");
			dateKeys = savedInstanceState.getStringArrayList("keys");
			reservationsByDate = (Map<String, List<Reservation>>) savedInstanceState.getSerializable("mapData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds2.fragment_reservation_list, container, false);
		
		View pBtnTab = rootView.findViewById(ViewIds.header);
		ViewUtil.initView(pBtnTab);
	
		emptyView = (TextView) rootView.findViewById(ViewIds.emptyView);
		listView = (ExpandableListView) rootView.findViewById(ViewIds.listView);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isToday", isToday);
		// The cast holds because dateKeys is only ever assigned an ArrayList, either in setData or
		// from getStringArrayList.
		outState.putStringArrayList("keys", (ArrayList<String>) dateKeys);
		outState.putSerializable("mapData", (Serializable) reservationsByDate);
	}

	public void setData(ApiResponse<Map<String, List<Reservation>>> response) {
		reservationsByDate = response.getData();
		// The keys are copied into a new list, so sorting leaves the map's key set untouched.
		dateKeys = new ArrayList<>(reservationsByDate.keySet());
		sortDateKeys();
		showList();
	}

	public void showList() {
		// An empty map shows the empty view and hides the list; showList needs reservationsByDate
		// to be non-null.
		if (!reservationsByDate.isEmpty()) {

			// Set list adapter for the ListView
			ReservationListAdapter adapter = new ReservationListAdapter(activity, reservationsByDate, dateKeys);
			listView.setAdapter(adapter);

			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setGroupIndicator(null);
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Group clicks are consumed, so groups cannot be collapsed.
					return true;
				}
			});
			// Expands one group per map entry; this matches the number of dateKeys because those
			// keys are copied from the same map.
			for (int i = 0; i < reservationsByDate.size(); i++) {
				listView.expandGroup(i);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sort the dates in ascending order.
	 */
	private void sortDateKeys() {
		// Uses plain String order, so dates sort chronologically only when their text sorts the
		// same way, as with zero-padded year-month-day keys.
		if (!dateKeys.isEmpty()) {
			Collections.sort(dateKeys, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});
		}
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
		// Needs presenter, which is only set in onActivityCreated.
		presenter.loadReservationsByStatus(isToday);
	}

}
