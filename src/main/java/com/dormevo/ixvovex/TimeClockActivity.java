/*
 * Hosts a TimeClockFragment in the content area and holds one WorkTimeFacade and one
 * ReceiptPrinter, created in onCreate and exposed through getters. Its presenter is an empty
 * WeakReferenceHolder. onDestroy releases the shared database.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dao.DatabaseManager;
import com.dormevo.ixvovex.fragment.TimeClockFragment;
import app.facade.WorkTimeFacade;
import app.presenter.WeakReferenceHolder;
import app.print.ReceiptPrinter;

public class TimeClockActivity extends POSActivity {

    private FragmentManager fragmentManager;
    private WorkTimeFacade timeClockManager;
    private TimeClockFragment timeClockFragment;
    private ReceiptPrinter printerHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.timeClockTitle);
        // Both helpers are built before the fragment transaction, so the getters return them once
        // onCreate has run.
        printerHelper = new ReceiptPrinter(this);
        timeClockManager = new WorkTimeFacade(this);
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        timeClockFragment = new TimeClockFragment();
        ft.replace(R.id.contentFragment, timeClockFragment);
        ft.commit();
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        // The punches go through the WorkTimeFacade; the screen keeps no presenter state.
        return new WeakReferenceHolder() { };
    }

    @Override
    public void onDestroy() {
        // Releases the shared database when the screen is destroyed.
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Returns the same facade instance for the life of the activity.
     */
    public final WorkTimeFacade getTimeClockManager() {
        return timeClockManager;
    }

    public final ReceiptPrinter getPrinterHelper() {
        return printerHelper;
    }

}
