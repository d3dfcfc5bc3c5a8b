/*
 * Opens the settings screen, replaces its main container with ReservationTimeFragment, and sets
 * the reservation-time preference through the value dialog. The stored reservation time must then
 * read 45. The summary must equal reservationTimeSummary formatted with the typed text.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.preference.Preference;

import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ui.ReservationTimeFragment;

/**
 * The reservation time page of the other generation (ReservationTimeFragment) in its host, the
 * settings screen: the minutes typed in its dialog are stored and shown in its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTimeTest {

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts the test from a fresh test database.
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void typedMinutesAreStoredAndShown() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ReservationTimeFragment page = new ReservationTimeFragment();
        // commitNow runs the replace at once, so the page's preferences exist for findPreference
        // straight after.
        activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.settingsMain, page).commitNow();

        Preference time = page.findPreference("prefReservationTime");
        time.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.et_value)).setText("45");
        dialog.findViewById(R.id.button1).performClick();

        assertEquals(45, new AppPreferences(activity).getReservationTime());
        // The expected summary is built from the string "45", the text typed into the dialog.
        assertEquals(activity.getString(R.string.reservationTimeSummary, "45"), time.getSummary().toString());
    }
}
