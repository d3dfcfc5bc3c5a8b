/*
 * Robolectric test of OpWorkingHourActivity on a database from TestDatabase.fresh. The shift
 * helper stores closed, zero-length shifts at the start of the business day. After the screen
 * loads, the test checks the "#n" count label and the texts visible in the laid-out rows. It then
 * deletes one shift through the activity's presenter and checks the label and the table again.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.WorkTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;
import db.WorkTimeDao;

/**
 * The working hours report as the reports menu opens it: the shifts worked in the business day are
 * listed under the name of whoever worked them, with their count, and deleting one removes only
 * that shift.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkingHourTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Saves a shift whose punch in and punch out are the same time, with status 3, and returns the
     * WorkTime. The test later reads its id from this returned object to delete it.
     */
    private WorkTime shift(long userId, String name, String punchIn) {
        WorkTime time = new WorkTime();
        // The id is narrowed from long to int, which is the type setUserId takes.
        time.setUserId((int) userId);
        time.setUserName(name);
        time.setPunchIn(punchIn);
        time.setPunchOut(punchIn);
        time.setPunchStatus(3);
        new WorkTimeDao(db).save(time);
        return time;
    }

    @Test
    public void shiftsOfTheDayAreListedAndOneIsDeleted() {
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        WorkTime anna = shift(1, "anna", dayStart);
        shift(2, "ben", dayStart);

        OpWorkingHourActivity activity = Robolectric.buildActivity(OpWorkingHourActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("#2", ((TextView) activity.findViewById(ViewIds.recordCount)).getText().toString());
        // The first user's total row names her above her shift, which shows no name of no one.
        View window = activity.getWindow().getDecorView();
        // A layout pass at 1280 by 800 is what makes the RecyclerView attach rows. Without it
        // getChildCount is 0 and shown stays empty.
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        List<String> shown = new ArrayList<>();
        // Collects the text of every visible child of every attached row, in row order. Each row
        // child is cast to TextView, so rows are expected to hold only text views.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View text = row.getChildAt(j);
                // Views hidden in a row are skipped, so a label whose view is not visible never
                // reaches shown.
                if (text.getVisibility() == View.VISIBLE) {
                    shown.add(((TextView) text).getText().toString());
                }
            }
        }
        // Index 0 means anna's name is the first visible text of the first row, which is her total
        // row.
        assertEquals(0, shown.indexOf("anna"));
        assertFalse(shown.contains("User name"));

        // Deletes anna's shift by its id, passing 0 and the same business-day bounds as the range
        // that was seeded. The presenter's result is then handled on the idled looper.
        activity.getPresenter().deleteWorkTime(anna.getId(), 0, dayStart, DateTimeHelper.getBusinessHoursRange()[1]);
        ShadowLooper.idleMainLooper();
        assertEquals("#1", ((TextView) activity.findViewById(ViewIds.recordCount)).getText().toString());
        // Only ben's shift remains in the table.
        assertEquals(1, new WorkTimeDao(db).query(0, "0000", "9999").size());
    }
}
