/*
 * Exercises LicenseManager, FeatureUtil, LicenseCheck, LicenseActivator and AppUpdateChecker
 * against a local server started for each test, after clearing preferences so that no installed
 * date carries over. The asynchronous checks are driven by calling doInBackground and then
 * onPostExecute on the test thread, so their listeners have fired before the asserts run. The
 * server's request count shows which paths reach the network: a first start inside the trial makes
 * no request, while a start after the trial and an update check each make exactly one.
 */
package app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dormevo.pos.product.bean.License;
import com.dormevo.ixvovex.util.FeatureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.res.ids.StringResIds;
import app.ui.helpers.LicenseManager;
import com.dormevo.ixvovex.async.AppUpdateChecker;
import license.LicenseActivator;
import license.LicenseRequest;
import standin.LicenseServerStandIn;
import store.PurchaseStore;
import purchase.LicenseRecord;

/**
 * The trial and the licence checks: the trial lasts 15 days from the installed date, purchased
 * features stay closed outside it, and the licence server (its stand-in refuses everything) can
 * neither pass the start check after the trial nor activate a licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseRulesTest {

    private Context context;
    private LicenseManager licenseManager;
    private LicenseServerStandIn server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the default preferences removes any installed date or licence left by an
        // earlier test; trialEndsAfterFifteenDays relies on this for its first assert.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        licenseManager = new LicenseManager(context);
        // Started fresh for each test and stopped in tearDown, so the request counts asserted
        // below cover one test only.
        server = LicenseServerStandIn.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the date that many days before today as yyyy-MM-dd, the form passed to
     * saveInstalledDate.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void trialEndsAfterFifteenDays() {
        // With no installed date saved, the trial counts as not running.
        assertFalse(licenseManager.isInTrial());
        licenseManager.saveInstalledDate(daysAgo(15));
        // Day 15 is still inside the trial and day 16 is outside it, which fixes the bound as
        // inclusive.
        assertTrue(licenseManager.isInTrial());
        licenseManager.saveInstalledDate(daysAgo(16));
        assertFalse(licenseManager.isInTrial());
    }

    @Test
    public void purchasedFeatureOpensOutsideTrialOnlyWhenBought() throws Exception {
        String feature = "com.dormevo.ixvovex.feature.reservation";
        licenseManager.saveInstalledDate(daysAgo(3));
        // The feature is open at day 3 because of the trial, and closed at day 30 until it is
        // bought.
        assertTrue(FeatureUtil.isFeatureEnabled(feature, context, "test"));
        licenseManager.saveInstalledDate(daysAgo(30));
        assertFalse(FeatureUtil.isFeatureEnabled(feature, context, "test"));
        // A purchase record whose productId equals the feature name is enough to open the feature
        // again outside the trial.
        PurchaseStore.add(context, new LicenseRecord("inapp",
                "{\"orderId\":\"GPA.1\",\"productId\":\"" + feature + "\",\"purchaseToken\":\"t\"}", "sig"));
        assertTrue(FeatureUtil.isFeatureEnabled(feature, context, "test"));
    }

    @Test
    public void firstStartBeginsTrialAndPasses() {
        LicenseCheck check = new LicenseCheck(context);
        boolean[] passed = new boolean[1];
        check.setOnPassListener(() -> passed[0] = true);
        // The two steps are called directly and in order, instead of going through an executor.
        check.doInBackground();
        check.onPostExecute();
        assertTrue(passed[0]);
        assertTrue(licenseManager.isInTrial());
        // Starting the trial needs no server call.
        assertEquals(0, server.getRequests());
    }

    @Test
    public void checkAfterTrialIsRefusedByServer() {
        licenseManager.saveInstalledDate(daysAgo(40));
        LicenseCheck check = new LicenseCheck(context);
        boolean[] failed = new boolean[1];
        // Passing after the trial fails the test at once, from inside the listener.
        check.setOnPassListener(() -> { throw new AssertionError("passed after the trial"); });
        check.setOnFailListener(() -> failed[0] = true);
        check.doInBackground();
        check.onPostExecute();
        assertTrue(failed[0]);
        assertEquals(1, server.getRequests());
    }

    @Test
    public void activationIsRefused() {
        License license = licenseManager.loadLicense();
        // Any key is refused by the local server, so after the attempt the licence must still be
        // invalid.
        license.setActivationKey("ABCD-EFGH-IJKL-MNOP");
        LicenseActivator activator = new LicenseActivator(context, license);
        String[] error = new String[1];
        activator.setCallback(() -> { throw new AssertionError("activated"); });
        activator.setErrorListener(message -> error[0] = message);
        activator.doInBackground();
        activator.onPostExecute();
        // The error listener receives the server's refusal text unchanged.
        assertEquals(LicenseServerStandIn.REFUSED, error[0]);
        assertFalse(licenseManager.isLicenseValid());
    }

    @Test
    public void updateCheckIsRefused() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUpdateChecker checker = new AppUpdateChecker(activity, "16.12.2", "com.dormevo.ixvovex.apk");
        checker.doInBackground();
        checker.onPostExecute();
        // The refused update check ends in a toast with the msgStatus9 string, after one server
        // request.
        assertEquals(context.getString(StringResIds.msgStatus9), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequests());
    }
}
