/*
 * Checks SettingExpenseCategoryActivity on the database that TestDatabase.init prepares, with
 * AsyncTask work run inline. Adding "Supplies" through the add-category menu item and confirming
 * the dialog must raise the number of categories with that name by one. The expandable list must
 * then be visible and have one group for each stored category. Counts are read through
 * ExpenseCategoryApi, not through the screen.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.ExpenseCategory;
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

import java.util.List;

/**
 * The expense category settings screen: a category added from the menu is stored and listed.
 * Background work runs inline.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseSettingsTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Without this reset, later tests would keep the inline executor.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Counts the categories whose name equals the argument exactly; name.equals treats a null
     * category name as no match.
     */
    private static int countNamed(String name) {
        int found = 0;
        for (ExpenseCategory c : new app.service.ExpenseCategoryApi().listExpenseCategories().getData()) {
            if (name.equals(c.getCategoryName())) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void categoryAddedFromTheMenuIsStoredAndListed() {
        // The demo data may already hold a category of this name; the add must store one more.
        int before = countNamed("Supplies");
        SettingExpenseCategoryActivity activity =
                Robolectric.buildActivity(SettingExpenseCategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        shadowOf(activity).clickMenuItem(ViewIds.menuAddCategory);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.categoryNameInput)).setText("Supplies");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        // Read after the add, so the group count below is compared against the full list, new row
        // included.
        List<ExpenseCategory> stored = new app.service.ExpenseCategoryApi().listExpenseCategories().getData();
        assertEquals(before + 1, countNamed("Supplies"));
        ExpandableListView list = activity.findViewById(ViewIds.expandableListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(stored.size(), list.getExpandableListAdapter().getGroupCount());
    }
}
