/*
 * Opens AccountLoginActivity, enters credentials and taps login against a local server started
 * before each test. setUp makes any AsyncTask work run at once on the calling thread instead of in
 * the background. Idling the main looper then runs whatever the login posted back to the screen.
 * tearDown stops the server and restores the executor so later tests get normal AsyncTask
 * behaviour.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.messages.MessageIds;
import standin.LicenseServerStandIn;

/**
 * Logging an account in: the account server (its stand-in refuses everything) turns the login
 * down, the screen shows the refusal and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private LicenseServerStandIn server;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = LicenseServerStandIn.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void loginRefusedByServerShowsMessage() {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText("owner@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        activity.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();

        // A single request shows the login was sent once; the refusal surfaces as a toast with the
        // errorCode9 text instead of closing the screen.
        assertEquals(1, server.getRequests());
        assertEquals(activity.getString(MessageIds.errorCode9), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
