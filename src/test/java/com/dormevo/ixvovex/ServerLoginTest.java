/*
 * Drives the login screen under Robolectric with the server setting switched on and the server
 * address set to the loopback address. setUp builds a fresh test database, grants the Bluetooth
 * permissions and writes both settings before any screen is built, so every LoginActivity created
 * later reads them. logIn types a PIN on the keypad and presses Next. The first test starts a
 * PosServer beforehand, the second leaves none running and expects the rejection toast, and the
 * third only taps the server icon. tearDown stops any server, pauses the screen and resets the
 * task executor and database so nothing reaches the next test.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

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
import org.robolectric.shadows.ShadowToast;

import app.dialog2.PhoneInputDialog;
import app.facade.OperationTimeFacade;
import app.order.util.SettingsStore;
import app.res.ResourceIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.OperationTime;
import posst.PosServer;

/**
 * The login screen with the server setting on, pointing at this machine: the default admin logs in
 * and opens the shift through the server replacement, a server that does not answer leaves the
 * screen with its connection message, and the server icon asks for the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    private Context context;
    /**
     * Set only by the test that starts a server and left null otherwise, which is why tearDown
     * checks it before stopping.
     */
    private PosServer server;
    /**
     * Kept so tearDown can pause whichever login screen a test built, whether through logIn or
     * directly.
     */
    private ActivityController<LoginActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so a login's background step finishes inside
        // the click or looper idle that starts it, and the asserts can read its result right
        // after.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Loopback address, so the login reaches a PosServer started in this same process; with
        // none started the second test expects the rejection message.
        new SettingsStore(context).setServerIp("127.0.0.1");
        // commit writes synchronously, so the flag is stored before the activity is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefServerConnect", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Pausing the login screen stops its clock timer, whose ticks would reach the next test.
        if (screen != null) {
            screen.pause();
        }
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /**
     * Builds and idles the screen so its start-up work runs, then clicks one buttonDigitN view per
     * character, found by resource name; "000000" clicks buttonDigit0 six times. Only characters
     * with a matching button id work: any other gives id 0, findViewById returns null and the
     * click throws. The final idle delivers the login result before the caller asserts.
     */
    private LoginActivity logIn(String digits) {
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = screen.get();
        ShadowLooper.idleMainLooper();
        for (char c : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("buttonDigit" + c, "id", activity.getPackageName())).performClick();
        }
        activity.findViewById(R.id.buttonNext).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void logsInAndOpensShiftThroughServer() throws Exception {
        // The server must be listening before logIn presses Next, since the login connects during
        // that click.
        server = new PosServer(context);
        server.start();

        LoginActivity activity = logIn("000000");
        // Confirming this dialog is what opens the shift that the last assert reads back.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started screen must be the one FeatureUtil picks as main screen, and the logged-in
        // user must carry the typed PIN as password.
        assertEquals(FeatureUtil.getMainScreen(activity), started.getComponent().getClassName());
        assertEquals("000000", POSApp.getInstance().getCurrentUser().getPassword());
        OperationTime shift = new OperationTimeFacade(context).loadOperationTime().getData();
        // The open shift must name the logged-in account as the staff who opened it.
        assertEquals(POSApp.getInstance().getCurrentUser().getAccount(), shift.getOpenStaff());
    }

    @Test
    public void serverThatDoesNotAnswerGivesConnectionMessage() {
        // No server is started here, so nothing answers on the loopback address.
        LoginActivity activity = logIn("000000");

        assertEquals(activity.getString(ResourceIds.errorLoginRejected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverIconAsksForTheServerAddress() {
        // Built directly, without typing a PIN, since only the icon is tested.
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = screen.get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.scanButton).performClick();

        // The address is asked for through a PhoneInputDialog, which is what the latest dialog
        // must be.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneInputDialog);
    }
}
