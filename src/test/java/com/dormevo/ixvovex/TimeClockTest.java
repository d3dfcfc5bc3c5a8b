/*
 * Robolectric tests of the punch flow on LoginActivity. Six taps on the 0 key enter the code
 * "000000", and the In button opens a PunchDialog whose buttons depend on the user's current card.
 * Each test clicks one dialog button and reads the card back through
 * WorkTimeFacade.findActiveWorkTime. setUp keeps the activity controller so that tearDown can
 * pause the screen.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.facade.WorkTimeFacade;
import dialog.PunchDialog;

/**
 * Punching the time clock from the login screen: the user's code followed by the clock button opens
 * the punch dialog, and punching in stores the open time card.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeClockTest {

    /**
     * Held so that tearDown can pause the same activity instance that setUp created.
     */
    private ActivityController<LoginActivity> screen;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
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

    @Test
    public void punchInFromLoginStoresTimeCard() {
        // Six presses of digit 0 build the code "000000", which is the code findActiveWorkTime is
        // queried with below.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.buttonDigit0).performClick();
        }
        activity.findViewById(R.id.buttonIn).performClick();
        ShadowLooper.idleMainLooper();
        PunchDialog dialog = (PunchDialog) ShadowDialog.getLatestDialog();
        // For a user with no open card, the dialog shows loginButton, and clicking it punches the
        // user in.
        assertEquals(View.VISIBLE, dialog.loginButton.getVisibility());
        dialog.loginButton.performClick();
        ShadowLooper.idleMainLooper();

        WorkTime card = new WorkTimeFacade(activity).findActiveWorkTime("000000", false).getData();
        // Status 1 means the card is open after punch in.
        assertEquals(1, card.getPunchStatus());
    }

    @Test
    public void punchedInUserCanStartABreak() {
        // Runs the punch-in test first, including its asserts, so the user already has an open
        // card with status 1 before the keypad is used again.
        punchInFromLoginStoresTimeCard();
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.buttonDigit0).performClick();
        }
        activity.findViewById(R.id.buttonIn).performClick();
        ShadowLooper.idleMainLooper();
        PunchDialog dialog = (PunchDialog) ShadowDialog.getLatestDialog();
        // Once a card is open, the same dialog offers breakInButton.
        assertEquals(View.VISIBLE, dialog.breakInButton.getVisibility());
        dialog.breakInButton.performClick();
        ShadowLooper.idleMainLooper();

        WorkTime card = new WorkTimeFacade(activity).findActiveWorkTime("000000", false).getData();
        // Starting a break moves the active card from status 1 to status 2.
        assertEquals(2, card.getPunchStatus());
    }
}
