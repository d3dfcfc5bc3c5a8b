/*
 * Exercises SettingExpenseActivity against a fresh test database, with AsyncTask work run inline.
 * The add menu item opens a name dialog, and confirming it stores a category and shows the list. A
 * click on that category's group row, followed by two confirmations, deletes it. Counts are read
 * straight from ExpenseCategoryDao and compared with a count taken after the screen's first load,
 * so seeded categories do not affect the result.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.ExpenseCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.dao.DatabaseManager;
import app.dao.ExpenseCategoryDao;

/**
 * The expense category settings screen, opened by its intent: a category added from its menu is
 * stored and listed, and deleting it, once confirmed, removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseCategoryScreenTest {

    @Before
    public void setUp() throws Exception {
        // Running each AsyncTask on the calling thread means the database write is done by the
        // time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // Resetting the executor and the database keeps one test's rows and executor out of the
        // next.
        TestDatabase.reset();
    }

    private static List<ExpenseCategory> stored() {
        return new ExpenseCategoryDao(DatabaseManager.getInstance().openDatabase()).queryExpenseCategories();
    }

    @Test
    public void addedCategoryIsStoredAndItsDeleteConfirmedRemovesIt() {
        SettingExpenseActivity activity = Robolectric.buildActivity(SettingExpenseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The count is taken after the screen has loaded, because the fresh database may already
        // hold categories.
        int before = stored().size();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.categoryNameInput)).setText("Fuel");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        List<ExpenseCategory> categories = stored();
        assertEquals(before + 1, categories.size());
        // The test relies on the DAO returning the new category last.
        ExpenseCategory fuel = categories.get(categories.size() - 1);
        assertEquals("Fuel", fuel.getCategoryName());
        assertTrue(activity.findViewById(R.id.listView).getVisibility() == android.view.View.VISIBLE);

        // The group row opens the category's dialog; its delete asks once more before deleting.
        ExpandableListView list = activity.findViewById(R.id.listView);
        // The group index is turned into a flat list position, because expanded child rows would
        // shift the row numbers.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(categories.size() - 1));
        list.performItemClick(null, row, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // This is the second confirmation; the delete is only stored after this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(before, stored().size());
    }
}
