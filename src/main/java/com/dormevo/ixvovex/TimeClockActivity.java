package com.dormevo.ixvovex;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dao.DatabaseManager;
import com.dormevo.ixvovex.fragment.TimeClockFragment;
import com.dormevo.ixvovex.manager.TimeClockManager;
import com.dormevo.ixvovex.print.PrinterHelper;

/**
 * Hosts one TimeClockFragment in contentFragment. Owns the TimeClockManager and PrinterHelper
 * created here, and exposes them through the getters below.
 */
public class TimeClockActivity extends POSActivity {

    private FragmentManager fragmentManager;
    private TimeClockManager timeClockManager;
    private TimeClockFragment timeClockFragment;
    private PrinterHelper printerHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.timeClockTitle);
        printerHelper = new PrinterHelper(this);
        timeClockManager = new TimeClockManager(this);
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        timeClockFragment = new TimeClockFragment();
        ft.replace(R.id.contentFragment, timeClockFragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        // Releases the shared database when the screen is destroyed.
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }

    public final TimeClockManager getTimeClockManager() {
        return timeClockManager;
    }

    public final PrinterHelper getPrinterHelper() {
        return printerHelper;
    }

}
