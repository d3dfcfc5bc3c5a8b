package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.res.ResourceIds;
import app.settings.LoginFragment;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The login screen as the program starts it: a fresh install opens it in the trial, the default
 * admin logs in to the main screen, and a wrong password, or one that no stored account has, is
 * refused with the screen's message.
 * Background work runs inline, so each step finishes before the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<LoginActivity> screen;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The manager is a process-wide singleton that an earlier test may have opened, with a
        // shift open in it.
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // The device has already granted the Bluetooth permissions that the screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Pausing the login screen stops its clock timer, whose ticks would reach the next test.
        screen.pause();
        ShadowPausedAsyncTask.reset();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("buttonDigit" + c, "id", activity.getPackageName());
            view(id).performClick();
        }
    }

    @Test
    public void freshInstallShowsLoginScreen() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(10101010);
        assertTrue(fragment instanceof LoginFragment);
        assertEquals(View.VISIBLE, view(R.id.passwordField).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonNext).getVisibility());
        assertTrue(new app.ui.helpers.LicenseManager(activity).isInTrial());
    }

    @Test
    public void defaultAdminOpensMainScreen() {
        type("000000");
        assertEquals("000000", ((EditText) view(R.id.passwordField)).getText().toString());
        view(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        // No shift is open yet: the screen asks to open one first.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureUtil.getMainScreen(activity), started.getComponent().getClassName());
        assertEquals("000000", POSApp.getInstance().getCurrentUser().getPassword());
    }

    @Test
    public void wrongPasswordIsRefused() {
        type("987654");
        view(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(ResourceIds.errorWrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passwordOfNoStoredAccountIsRefused() {
        type("012023");
        view(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(ResourceIds.errorWrongPassword), ShadowToast.getTextOfLatestToast());
    }
}
