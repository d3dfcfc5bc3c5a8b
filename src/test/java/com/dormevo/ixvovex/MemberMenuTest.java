/*
 * Opens both member menus and checks that every row in ROWS is laid out with a height. It inserts
 * a member order and checks the transaction statistic row text, then clicks each row of
 * MemberMainActivity in turn and asserts which screen it starts. The last screen opened, the
 * member type screen, is then used to save a type, and the stored type count must rise by one.
 * setUp runs AsyncTasks inline and runs the licence check before each test.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.MemberType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.check.LicenseCheck;
import app.dao.DatabaseManager;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;
import app.facade.MemberTypeFacade;

/**
 * The member menu that the order-taking screens open (MemberMainActivity): each row shows and opens
 * its member screen, the transaction statistic lists member orders by their time, and a member type
 * saved on its type screen is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMenuTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // The licence check of the login starts the trial that unlocks the reward feature.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Kept in the same order as the screens array of the last test, which pairs them by index.
     */
    private static final int[] ROWS = {R.id.trGiftManagement, R.id.tr_transaction_statistic,
            R.id.tr_reward_statistic, R.id.tr_gift_statistic, R.id.trMemberType};

    @Test
    public void bothMemberMenusShowTheirRows() {
        for (Class<? extends Activity> type : List.of(MemberMainActivity.class, MemberActivity.class)) {
            Activity menu = Robolectric.buildActivity(type).setup().get();
            ShadowLooper.idleMainLooper();
            for (int row : ROWS) {
                // A row that is GONE or not laid out would have height 0.
                assertTrue(menu.findViewById(row).getHeight() > 0);
            }
        }
    }

    @Test
    public void transactionStatisticRowsStartWithTheirTime() {
        // Uses the start of the business-hours range as the order's end time, so the time falls
        // inside the range and is also the text the row should begin with.
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        ContentValues order = new ContentValues();
        order.put("status", 1);
        order.put("orderMemberType", 1);
        order.put("endTime", dayStart);
        order.put("customerName", "Mia");
        order.put("amount", 10);
        // The order row goes straight into rest_order, bypassing any screen.
        DatabaseManager.getInstance().openDatabase().insert("rest_order", null, order);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberAnalyzeActivity.class)
                .putExtra("bundleCustomerAnalyzeType", 1);
        MemberAnalyzeActivity screen = Robolectric.buildActivity(MemberAnalyzeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listView);
        // The row text must begin with the time, two spaces, then the customer name.
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith(dayStart + "  Mia"));
    }

    @Test
    public void rowsOpenTheirScreensAndTypeScreenSavesType() {
        MemberMainActivity menu = Robolectric.buildActivity(MemberMainActivity.class).setup().get();
        int[] rows = ROWS;
        Class<?>[] screens = {MemberGiftManagementActivity.class, MemberAnalyzeActivity.class,
                MemberAnalyzeActivity.class, MemberAnalyzeActivity.class, MemberTypeActivity.class};
        // Ends up holding the last screen opened, the member type screen, which the save step
        // below uses.
        Activity screen = null;
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // Each started intent is used to build the next screen, so its extras reach that
            // screen just as the click sent them.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screens[i];
            screen = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
        }

        // The count is taken before saving, so the assertion below needs exactly one new stored
        // type.
        int before = new MemberTypeFacade(screen).getMemberTypes().getData().size();
        // The type editor is the fragment in the right pane of the type screen.
        View editor = ((MemberTypeActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.rightFragment).requireView();
        EditText nameEdit = editor.findViewById(R_id.etName);
        nameEdit.setText("Silver");
        // Clicking this button saves the typed type; idling then lets the stored result be read.
        editor.findViewById(R_id.btnReward).performClick();
        ShadowLooper.idleMainLooper();

        List<MemberType> stored = new MemberTypeFacade(screen).getMemberTypes().getData();
        assertEquals(before + 1, stored.size());
        // Checks by name, since the new type's position in the stored list is not fixed.
        assertTrue(stored.stream().anyMatch(t -> "Silver".equals(t.getName())));
    }
}
