/*
 * Logs in a cashier, hosts ModeMenuFragment in a slot of IsMainActivity and lays out its list by
 * hand. It checks that ten modes are listed and that tapping the first one starts
 * IsMgrLocationActivity.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ui.ModeMenuFragment;

/**
 * The mode menu (ModeMenuFragment) in its host, the inventory home page: with every mode right,
 * each mode is listed, and a tapped mode opens the page of its number.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeMenuTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLiteDatabase db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // The cashier is logged in before any activity is built, so the host and the menu find a
        // current user when they start.
        TestDatabase.logInCashier(db, 1022);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void tappedModeOpensThePageOfItsNumber() {
        IsMainActivity activity = Robolectric.buildActivity(IsMainActivity.class).setup().get();
        // Lets the host finish what it posts during setup before its slot is replaced.
        ShadowLooper.idleMainLooper();
        ModeMenuFragment menu = new ModeMenuFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        // The fragment replaces whatever the host had put in IdsBase.i8.
        activity.getSupportFragmentManager().beginTransaction().replace(IdsBase.i8, menu).commitNow();
        RecyclerView modes = menu.getView().findViewById(ResourceIds.recyclerView);
        // RecyclerView makes no view holders until it is measured and laid out. A large exact size
        // gives the first rows holders, so findViewHolderForAdapterPosition(0) returns one instead
        // of null.
        modes.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 4000, 400);
        // Ten entries with every mode right, as the setUp cashier has.
        assertEquals(10, modes.getAdapter().getItemCount());

        // The first mode, restaurant, is mode 1: the first page of the host.
        modes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity pops the oldest intent the activity started that has not yet been
        // read. IsMainActivity's setup started none that is read before, so this is the one from
        // the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsMgrLocationActivity.class.getName(), next.getComponent().getClassName());
    }
}
