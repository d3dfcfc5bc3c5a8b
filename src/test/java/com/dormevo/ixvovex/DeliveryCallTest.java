package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An answered incoming call, with caller id for delivery switched on, opens the delivery customer
 * screen with the caller's number.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryCallTest {

    @Test
    public void answeredCallOpensTheDeliveryCustomerWithTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefUseDeliveryCallId", true).commit();

        // The phone rings, then the call is answered: each change of the call state is broadcast
        // to the receiver that the manifest registers, which listens to the call state.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550177");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550177");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpDeliveryCustomerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5550177", started.getStringExtra("incomingNumber"));
    }
}
