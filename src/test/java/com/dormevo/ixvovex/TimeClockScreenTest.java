/*
 * Robolectric tests that drive TimeClockActivity and WorkTimeActivity against a database from
 * TestDatabase.fresh, then read the stored WorkTime rows back through WorkTimeDao. Each test
 * builds its activity and idles the main looper before clicking, so the screen's first load has
 * finished. The shared db field is used both to seed rows and to check them. setUp makes paused
 * AsyncTasks run on the calling thread, and tearDown undoes that.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.WorkTime;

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

import java.util.List;

import com.dormevo.ixvovex.util.DateTimeHelper;
import db.WorkTimeDao;

/**
 * The time clock screen: a user's password and Punch in open the user's time card, Punch out
 * closes it. The working hours screen lists the day's shifts, and a shift deleted from its edit
 * dialog, after a prompt that asks whether to delete, is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeClockScreenTest {

    /**
     * Database returned by TestDatabase.fresh in setUp. Every WorkTimeDao in a test is built on
     * it, so seeded rows and checked rows come from the same store.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTask work inline means a click's background save or load completes inside
        // performClick, before the asserts that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() throws Exception {
        // Removes the inline executor so it does not carry over to later test classes.
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /**
     * Types the fixed code "000000" into the account field and presses the given button. The
     * looper is then idled so that results posted back to the UI thread are handled before the
     * caller checks the database.
     */
    private void punch(TimeClockActivity activity, int button) {
        ((EditText) activity.findViewById(R.id.timeClockAccount)).setText("000000");
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void punchInThenOutStoresTheTimeCard() {
        TimeClockActivity activity = Robolectric.buildActivity(TimeClockActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        punch(activity, R.id.timeClockPunchIn);
        // query(0, "0000", "9999") is reused throughout these tests to read back every card
        // stored. After one punch in, exactly one card exists.
        List<WorkTime> cards = new WorkTimeDao(db).query(0, "0000", "9999");
        assertEquals(1, cards.size());
        WorkTime open = new WorkTimeDao(db).findOpenByUser(cards.get(0).getUserId());
        assertNotNull(open);
        // Status 1 marks the card as open after punch in, and status 3 after punch out. The second
        // test seeds its shifts directly with 3, so they are already closed.
        assertEquals(1, open.getPunchStatus());

        punch(activity, R.id.timeClockPunchOut);
        assertNull(new WorkTimeDao(db).findOpenByUser(cards.get(0).getUserId()));
        WorkTime closed = new WorkTimeDao(db).query(0, "0000", "9999").get(0);
        assertEquals(3, closed.getPunchStatus());
        assertNotNull(closed.getPunchOut());
    }

    @Test
    public void shiftDeletedFromWorkingHoursIsGone() {
        // Punch in and punch out are both set to the start of the business day, so each seeded
        // shift falls inside today's listing and lasts zero time.
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        for (String name : new String[]{"anna", "ben"}) {
            WorkTime time = new WorkTime();
            // The user id is the name's length, giving anna 4 and ben 3, so the two shifts belong
            // to two different users.
            time.setUserId(name.length());
            time.setUserName(name);
            time.setPunchIn(dayStart);
            time.setPunchOut(dayStart);
            time.setPunchStatus(3);
            new WorkTimeDao(db).save(time);
        }
        WorkTimeActivity activity = Robolectric.buildActivity(WorkTimeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("#2", ((TextView) activity.findViewById(R.id.countTv)).getText().toString());

        // Rows: anna's total, anna's shift, ben's total, ben's shift.
        View root = activity.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 1280);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Adapter position 1 is anna's shift row, which sits just below her total row at position
        // 0.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        // The edit dialog's confirm button opens a second dialog, so getLatestDialog on the next
        // line returns the delete prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", ((TextView) confirm.findViewById(R.id.text_message)).getText().toString());
        confirm.findViewById(R.id.button_confirm).performClick();
        ShadowLooper.idleMainLooper();

        List<WorkTime> left = new WorkTimeDao(db).query(0, "0000", "9999");
        assertEquals(1, left.size());
        assertEquals("ben", left.get(0).getUserName());
        assertEquals("#1", ((TextView) activity.findViewById(R.id.countTv)).getText().toString());
    }
}
