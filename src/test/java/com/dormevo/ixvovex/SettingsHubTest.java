/*
 * Checks the settings hub of SettingActivity with a role-0 user set as current user on an
 * initialised test database. The single test finds the menu fragment in the main pane, opens the
 * management page through its entry, then calls the activity's presenter with an order number and
 * reads the stored values back through AppSettings.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.pos.bean.User;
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

import app.settings.ManagementSettingsFragment;
import app.ui.SettingMenuFragment;

/**
 * The settings hub as the main screen's menu opens it: the menu lists the pages, a page opens
 * from it, and a number set on the management page is stored where the order code reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Before
    public void setUp() throws Exception {
        // Runs background tasks inline, so the stored value can be read right after the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        User admin = new User();
        // Role 0 is the admin role the hub is opened with here.
        admin.setRole(0);
        POSApp.getInstance().setCurrentUser(admin);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void orderNumberSetInTheHubIsStored() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ViewIds.settingsMain) instanceof SettingMenuFragment);

        activity.findViewById(ResourceIds.menu_order_type).performClick();
        ShadowLooper.idleMainLooper();
        // On a two-pane layout the page lands in the detail pane; otherwise it replaces the menu
        // in the main pane.
        int pane = activity.isTwoPane() ? ViewIds.settingsDetail : ViewIds.settingsMain;
        Fragment page = activity.getSupportFragmentManager().findFragmentById(pane);
        assertTrue(page instanceof ManagementSettingsFragment);

        // Passing "120" leaves it as the initial order number and an empty current order number,
        // as the two asserts check.
        activity.getPresenter().removeCode("120");
        ShadowLooper.idleMainLooper();
        AppSettings settings = new AppSettings(activity);
        assertEquals("120", settings.getOrderNumInitial());
        assertEquals("", settings.getOrderNum());
    }
}
