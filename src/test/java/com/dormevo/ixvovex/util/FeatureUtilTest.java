/*
 * Checks through Robolectric which activity FeatureUtil.openMainScreen starts for each stored
 * order mode, and that openFeature on a feature that isFeatureEnabled reports off starts nothing
 * and shows a dialog instead. Before each test, setUp builds a bare AppCompatActivity with an
 * AppCompat theme and empties the default preferences. openMainScreenIn writes the mode, calls
 * openMainScreen and returns the class name from the intent the activity's shadow recorded.
 */
package com.dormevo.ixvovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen follows the order mode setting, and a feature that a purchase gates does not
 * open without the purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureUtilTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // The dialog that openFeature shows is an appcompat AlertDialog, which needs an AppCompat
        // theme on its context to be built.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // commit() writes synchronously, so no mode or purchase left by an earlier test is seen by
        // the next read.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
    }

    private String openMainScreenIn(String mode) {
        // A null mode writes nothing, which tests the screen chosen when no mode is stored.
        if (mode != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(FeatureUtil.PREF_ORDER_MODE, mode).commit();
        }
        FeatureUtil.openMainScreen(activity);
        // getNextStartedActivity removes the intent it returns, so each call reads the intent of
        // its own openMainScreen; if nothing was started it returns null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void mainScreenFollowsOrderMode() {
        assertEquals("com.dormevo.ixvovex.OrderTableActivity", openMainScreenIn(null));
        assertEquals("com.dormevo.ixvovex.OrderTableActivity",
                openMainScreenIn(FeatureUtil.ORDER_MODE_TABLE_SERVICE));
        assertEquals("com.dormevo.ixvovex.OrderTakeQuickServiceActivity",
                openMainScreenIn(FeatureUtil.ORDER_MODE_QUICK_SERVICE));
        assertEquals("com.dormevo.ixvovex.OrderTakeRetailActivity",
                openMainScreenIn(FeatureUtil.ORDER_MODE_RETAIL));
    }

    @Test
    public void gatedFeatureStaysClosedWithoutPurchase() {
        String feature = "com.dormevo.ixvovex.feature.payinout";
        // Preferences were just cleared, so no purchase is recorded; the precondition is that the
        // feature reports disabled.
        assertTrue(!FeatureUtil.isFeatureEnabled(feature, activity, null));

        FeatureUtil.openFeature(feature, AppCompatActivity.class, activity);

        // null here means openFeature did not start the target activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
