/*
 * Lists reports through a ReportFragment and opens a detail fragment for a chosen report set. The
 * detail goes in a side pane when the layout shows one, or otherwise takes the list's place with a
 * back-stack entry. The "bundleReportType" intent extra picks between the default and the
 * alternate ReportColumns key set and column map; without extras the type stays 0 and a different
 * title is used. The presenter delivers reports and users through showReports and showUsers, which
 * feed the list fragment, and a user delivered with reports prefixes the detail title. Back
 * presses go through a registered ReportListBackHandler, and the home button sends its press into
 * the same dispatcher.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.fragment.ReportFragment;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.ReportColumns;

import app.presenter.ReportListPresenter;
import app.res.AppStrings;
import app.settings.PlaceholderFragment;
import app.ui.helpers.BackPressRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportListActivity extends BaseMvpActivity<ReportListActivity, ReportListPresenter> {

	/**
	 * Column arrays keyed by integer, chosen once in onCreate from the report type and exposed
	 * through getReportItems.
	 */
	private Map<Integer, String[]> reportItemsByType;
	private String[] reportNames;
	private FragmentManager fragmentManager;
	private int reportType;
	/**
	 * True only if the detail frame exists and is visible when setupFragments runs;
	 * showReportFragment uses it to decide where the detail goes.
	 */
	public boolean hasDetailPane;
	/**
	 * Stays null until showReports stores one; while it is null the detail title is the plain
	 * activity title.
	 */
	private User user;
	private String title;
	private ReportFragment reportFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.h);
		fragmentManager = getSupportFragmentManager();
		POSApp app = POSApp.getInstance();
		Company company = app.getCompany();
		AppSettings prefs = new AppSettings(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is missing, so extras without this key give the
			// default type but still use the first title.
			reportType = bundle.getInt("bundleReportType");
			title = getString(AppStrings.bd);
		} else {
			title = getString(AppStrings.bh);
		}
		setTitle(title);
		// Only 0 selects the default keys and map; any other value selects the alternate ones.
		if (reportType == 0) {
			reportNames = ReportColumns.getDefaultKeys();
			reportItemsByType = ReportColumns.getColumnMap(this.getResources(), company, prefs);
		} else {
			reportNames = ReportColumns.getAltDefaultKeys();
			reportItemsByType = ReportColumns.getAltColumnMap(this.getResources(), company, prefs);
		}
		setupFragments();

		BackPressRegistrar.registerBackHandler(
				this,
				this.getOnBackPressedDispatcher(),
				new ReportListBackHandler(this)
		);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ReportListActivity.this.getOnBackPressedDispatcher().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public String[] getReportNames() {
		return reportNames;
	}

	public Map<Integer, String[]> getReportItems() {
		return reportItemsByType;
	}

	/**
	 * Pops one entry and returns true. When the stack is empty it returns false, so the caller can
	 * let the back press go elsewhere.
	 */
	boolean popBackStack() {
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		}
		return false;
	}

	public int getReportType() {
		return reportType;
	}

	/**
	 * Show detailed report fragment, or a placeholder fragment when the report list is empty.
	 * <p>
	 * Placed in the detail pane if it is shown, otherwise it replaces the current fragment
	 * and is added to the back stack.
	 *
	 * @param reports
	 *            report list
	 */
	public void showReportFragment(Fragment currentFragment, List<Report> reports, String fromDate, String endDate) {
		// For example, account "u1" and title "Report" give "u1 Report".
		String t;
		if (user == null) {
			t = this.title;
		} else {
			t = user.getAccount() + " " + this.title;
		}
		String activityTitle = t;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment;
		if (!reports.isEmpty()) {
			fragment = new ReportDetailFragment();
			// create parameter bundle
			Bundle args = new Bundle();
			args.putString("fromDate", fromDate);
			args.putString("toDate", endDate);
			args.putString("bundleTitle", activityTitle);
			args.putInt("bundleReportType", reportType);
			args.putInt("bundleShowingType", 0);
			// The cast requires the caller to pass an ArrayList of Parcelable items; any other
			// List implementation throws ClassCastException here.
			args.putParcelableArrayList("bundleReport", (ArrayList<? extends Parcelable>) reports);
			fragment.setArguments(args);
		} else {
			// if report is empty, use a placeholder fragment
			fragment = new PlaceholderFragment();
		}
		// With a detail pane the list stays visible and no back-stack entry is added. Without one,
		// the list fragment is removed and the detail is added in its container with a back-stack
		// entry, so popping brings the list back.
		if (hasDetailPane) {
			ft.replace(ResourceIds.B3, fragment);
		} else {
			ft.remove(currentFragment);
			ft.add(ResourceIds.c3, fragment);
			ft.addToBackStack(null);
		}
		// Allows the commit even after the state has been saved, at the cost that this change can
		// be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected ReportListPresenter createPresenter() {
		return new ReportListPresenter(this);
	}

	public void showReports(List<Report> reports, User user) {
		// The user is stored only when the list fragment exists, keeping the title prefix in step
		// with the reports shown.
		if (reportFragment != null) {
			this.user = user;
			reportFragment.showReports(reports);
		}
	}

	public void showUsers(List<User> list) {
		// No null check; this relies on setupFragments having already created the fragment in
		// onCreate.
		reportFragment.setUsers(list);
	}

	private void setupFragments() {
		View detailFrame = findViewById(ResourceIds.B3);

		// The pane is detected once, at setup, from the inflated layout.
		hasDetailPane = detailFrame != null && detailFrame.getVisibility() == View.VISIBLE;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		reportFragment = new ReportFragment();
		ft.replace(ResourceIds.c3, reportFragment);
		ft.commit();
	}

}
