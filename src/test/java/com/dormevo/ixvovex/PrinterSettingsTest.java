package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The printer settings as the main screen's menu opens them: the device settings screen lists
 * the receipt printers from the database, and a printer opens the printer settings screen for
 * that printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void receiptPrinterOpensItsSettings() {
        SettingDeviceActivity activity = Robolectric.buildActivity(SettingDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        assertTrue(list.getAdapter().getItemCount() > 0);

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPrinterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("printerType", 0));
        assertTrue(started.getIntExtra("printerId", 0) > 0);
    }
}
