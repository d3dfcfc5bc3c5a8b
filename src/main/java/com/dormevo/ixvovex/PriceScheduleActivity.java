package com.dormevo.ixvovex;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.pos.bean.PriceSchedule;
import app.dao.DatabaseManager;
import com.dormevo.ixvovex.fragment.PriceScheduleDetailFragment;
import com.dormevo.ixvovex.fragment.PriceScheduleListFragment;
import com.dormevo.ixvovex.manager.PriceScheduleManager;

import java.util.List;

/**
 * Shows price schedules as a list with a detail pane. The layout decides between two panes side by
 * side or a single pane that swaps list and detail.
 */
public class PriceScheduleActivity extends POSActivity {

    private PriceScheduleManager scheduleManager;
    private PriceScheduleListFragment listFragment;

    private FragmentManager fragmentManager;

    private boolean dualPane;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPriceTitle);
        setContentView(R.layout.activity_fragment_left);
        scheduleManager = new PriceScheduleManager(this);

        View v = findViewById(R.id.rightFragment);
        // Two-pane mode only when the layout has a right container and it is visible.
        dualPane = (v != null && v.getVisibility() == View.VISIBLE);
        fragmentManager = getFragmentManager();

        // Must run before setSchedules, which calls into listFragment.
        showListFragments();
    }

    public final PriceScheduleManager getScheduleManager() {
        return scheduleManager;
    }

    private void showListFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // left panel
        listFragment = new PriceScheduleListFragment();
        ft.replace(R.id.leftFragment, listFragment);

        if (dualPane) {
            // right panel
            PriceScheduleDetailFragment detailFragment = new PriceScheduleDetailFragment();
            ft.replace(R.id.rightFragment, detailFragment);
        }

        ft.commit();
    }

    public final void showScheduleDetail(PriceSchedule schedule) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // A null schedule gives a detail fragment with no arguments, used for a new entry.
        PriceScheduleDetailFragment detailFragment = new PriceScheduleDetailFragment();
        if (schedule != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("bundlePriceSchedule", schedule);
            detailFragment.setArguments(arguments);
        }

        if (dualPane) {
            // right panel
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            // left panel
            ft.replace(R.id.leftFragment, detailFragment);
            // In single pane the detail replaces the list, so it goes on the back stack and back
            // returns to the list.
            ft.addToBackStack(null);
        }

        ft.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Rebuilds the list first, then opens an empty detail.
            showListFragments();
            showScheduleDetail(null);
        } else if (item.getItemId() == android.R.id.home && !dualPane
                && fragmentManager.getBackStackEntryCount() > 0) {
            // Home only pops the stack in single pane with a detail showing. Otherwise the default
            // handling runs.
            fragmentManager.popBackStack();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final boolean isDualPane() {
        return dualPane;
    }

    public final void setSchedules(List<PriceSchedule> list) {
        listFragment.refreshList(list);

    }

    @Override
    protected void onDestroy() {
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }
}
