package com.dormevo.ixvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import app.dao.DatabaseManager;
import com.dormevo.ixvovex.util.TestDatabase;
import standin.DriveServerStandIn;

/**
 * The automatic backup to Google Drive: the account is signed in on the auto-backup page, and each
 * backup puts the database into the Drive folder WnOPOS_ST (sign-in and Drive are the stand-ins of
 * stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    private static final String EMAIL = "owner@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServerStandIn drive;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh(app);
        DatabaseManager.getInstance().release();
        drive = DriveServerStandIn.startLocal();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("backup_model", 2).putInt("backupTime_period", 1).commit();
        AccountManager.get(app).addAccountExplicitly(new Account(EMAIL, "com.google"), null, null);
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    /** Picks the account in the sign-in screen that the intent opens; returns its result code. */
    private int signIn(Intent intent) {
        SignInStandInActivity chooser = Robolectric.buildActivity(SignInStandInActivity.class, intent)
                .setup().get();
        shadowOf((ListView) shadowOf(chooser).getContentView()).performItemClick(0);
        return shadowOf(chooser).getResultCode();
    }

    /**
     * Runs the backup service and waits for its Drive upload to record the backup time or to sign
     * the account out.
     */
    private void backUp() throws Exception {
        prefs.edit().remove("backupLatestTime").commit();
        Robolectric.buildService(BackupService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && prefs.getString("backupLatestTime", "").isEmpty()
                && GoogleSignIn.getLastSignedInAccount(app) != null; i++) {
            Thread.sleep(50);
        }
        // The Drive thread goes on after that (next alarm, sign-out); let it end within this test.
        while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(BackupService.class.getName())))) {
            Thread.sleep(20);
        }
    }

    @Test
    public void signedInAccountIsBackedUpToDriveUntilSignedOut() throws Exception {
        DatabaseAutoBackupActivity activity = Robolectric.setupActivity(DatabaseAutoBackupActivity.class);
        TextView accountText = activity.findViewById(ViewIds.accountText);
        accountText.performClick();
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signInIntent, signIn(signInIntent), null);
        assertEquals(EMAIL, accountText.getText().toString());

        backUp();
        backUp();
        // The second backup replaces the file of the same name.
        assertEquals(Collections.singletonList("WnOPOS_ST/auto_backup_ixvovex.db"), drive.paths(EMAIL));
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("ixvovex.db").toPath()),
                drive.content(EMAIL, "WnOPOS_ST/auto_backup_ixvovex.db"));

        accountText.performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", accountText.getText().toString());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void backupWithoutDriveAccessSignsTheAccountOut() throws Exception {
        signIn(GoogleSignIn.getClient(app, new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()).getSignInIntent());

        backUp();
        assertEquals("", prefs.getString("backupLatestTime", ""));
        assertEquals(Collections.emptyList(), drive.paths(EMAIL));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }
}
