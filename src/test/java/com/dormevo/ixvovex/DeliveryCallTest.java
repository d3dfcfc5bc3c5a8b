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

        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpDeliveryCustomerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5550100", started.getStringExtra("incomingNumber"));
    }
}
