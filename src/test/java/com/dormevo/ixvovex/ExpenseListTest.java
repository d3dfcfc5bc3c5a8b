package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;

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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.dao.ExpenseCategoryDao;
import app.dao.ExpenseDao;
import app.dao.ExpenseItemDao;
import app.check.LicenseCheck;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The expense list as the operations menu opens it: an expense added from the menu is stored with
 * its category, item and the cashier logged in, listed with her name and exported with a header for
 * each value, and the category filter lists only that category's expenses.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The licence check of the login starts the trial that unlocks the feature.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        TestDatabase.logInCashier(db, 1008);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void expenseAddedFromTheMenuIsStored() throws Exception {
        // Only this category and item are on offer, so the dialog opens on them.
        db.delete("rest_expense", null, null);
        db.delete("rest_expense_item", null, null);
        db.delete("rest_expense_category", null, null);
        ExpenseCategory category = new ExpenseCategory();
        category.setCategoryName("Supplies");
        new ExpenseCategoryDao(db).insertExpenseCategory(category);
        ExpenseItem item = new ExpenseItem();
        item.setItemName("Paper");
        item.setCategoryId(category.getId());
        new ExpenseItemDao(db).insertExpenseItem(item);

        OpExpenseListActivity activity = Robolectric.buildActivity(OpExpenseListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(ResourceIds.menuAdd);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.expenseAmountEdit)).setText("12.5");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();

        List<Expense> stored = new ExpenseDao(db).find("0000-00-00 00:00", "9999-12-31 23:59", "");
        assertEquals(1, stored.size());
        assertEquals("Supplies", stored.get(0).getCategoryName());
        assertEquals("Paper", stored.get(0).getItemName());
        assertEquals(12.5, stored.get(0).getAmount(), 0);
        assertEquals("anna", stored.get(0).getStaffName());
        // The list shows who paid it, and the export's header names each value of its rows.
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        assertEquals("anna", ((TextView) list.getChildAt(0).findViewById(R.id.tvStaffName)).getText().toString());
        // FileProvider keeps the folders of the first test that shared a file.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(activity).clickMenuItem(ResourceIds.menuExport);
        File[] csv = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("Expense_"));
        List<String> lines = Files.readAllLines(csv[0].toPath());
        assertEquals(2, lines.size());
        assertEquals(lines.get(1).split(",", -1).length, lines.get(0).split(",", -1).length);
    }

    @Test
    public void categoryFilterKeepsOnlyThatCategory() {
        ExpenseDao expenses = new ExpenseDao(db);
        Expense paper = new Expense();
        paper.setCategoryName("Supplies");
        paper.setItemName("Paper");
        paper.setTime("2024-01-01 10:00");
        paper.setAmount(5);
        expenses.save(paper, 0);
        Expense rent = new Expense();
        rent.setCategoryName("Rent");
        rent.setItemName("Shop");
        rent.setTime("2024-01-01 11:00");
        rent.setAmount(500);
        expenses.save(rent, 0);

        List<Expense> supplies = new app.service.ExpenseController()
                .getExpenses("2024-01-01 00:00", "2024-01-01 23:59", "Supplies").getData();
        assertEquals(1, supplies.size());
        assertEquals("Paper", supplies.get(0).getItemName());
        assertEquals(2, new app.service.ExpenseController()
                .getExpenses("2024-01-01 00:00", "2024-01-01 23:59", "").getData().size());
    }
}
