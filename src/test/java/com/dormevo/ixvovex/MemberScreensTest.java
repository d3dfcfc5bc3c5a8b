/*
 * Robolectric tests of the member menu and the gift screen over the database set up by
 * TestDatabase.init; no database handle is kept. The first test clicks each row of
 * MgrMemberCategoryActivity, checks that the started intent names the expected class, then builds
 * that screen from the intent so its own setup runs. The second opens the gift screen's add menu,
 * answers the item picker with one item, and reads the stored gifts back through
 * MemberGiftFacade2.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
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

import java.util.ArrayList;
import java.util.List;

import app.facade.MemberGiftFacade2;

/**
 * The member menu that the main screens open: each of its rows opens its member screen, and each
 * screen comes up with its list; items picked on the gift screen are stored as member gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    @Before
    public void setUp() throws Exception {
        // Background tasks run on the calling thread until tearDown resets the executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void eachRowOpensItsScreen() {
        MgrMemberCategoryActivity menu = Robolectric.buildActivity(MgrMemberCategoryActivity.class).setup().get();
        // rows and screens pair up by index, so a change to one array needs the matching change in
        // the other.
        int[] rows = {R.id.memberTypeButton, R.id.giftButton, R.id.tranButton, R.id.rewardButton, R.id.giftRecordButton};
        Class<?>[] screens = {MgrMemberTypeActivity.class, MgrMemberGiftManagementActivity.class,
                MgrMemberTransactionActivity.class, MgrMemberRewardRecordActivity.class,
                MgrMemberGiftRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the one started
            // by its own click.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            // Setting the screen up runs its lifecycle to resumed; this part passes as long as
            // nothing throws.
            Robolectric.buildActivity(screen, next).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void itemsPickedBecomeGifts() {
        MgrMemberGiftManagementActivity screen = Robolectric.buildActivity(MgrMemberGiftManagementActivity.class)
                .setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(screen).clickMenuItem(R.id.menuAdd);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(MgrItemPickerActivity.class.getName(), picker.getComponent().getClassName());

        Item cake = new Item();
        cake.setId(9);
        cake.setName("Cake");
        ArrayList<Item> picked = new ArrayList<>();
        picked.add(cake);
        // Delivers the activity result as if the picker had returned the list under
        // "bundleItemPicker".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("bundleItemPicker", picked));
        ShadowLooper.idleMainLooper();

        // One gift is expected, carrying the picked item's name and its id 9.
        List<MemberGift> gifts = new MemberGiftFacade2(screen).getMemberGifts().getData();
        assertEquals(1, gifts.size());
        assertEquals("Cake", gifts.get(0).getName());
        assertEquals(9, gifts.get(0).getItemId());
    }
}
