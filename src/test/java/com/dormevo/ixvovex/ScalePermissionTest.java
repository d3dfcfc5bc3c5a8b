/*
 * Checks the Bluetooth scale settings screen under Robolectric. One test grants the permissions
 * the screen asks for and expects the scale fragment, and the other starts with the permissions
 * already granted and a set of bonded devices, then checks the rows the list shows. Setup runs
 * AsyncTask work inline on a fresh test database, and teardown puts the executor back.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The scale settings screen asks for the Bluetooth permissions; its permission handler
 * (ScalePermissionHandler) shows the scale list once they are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalePermissionTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The returned database is not kept, since neither test reads it.
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void grantedPermissionsShowTheScaleList() {
        // The adapter reports itself enabled before setup, so the screen sees Bluetooth on when it
        // starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingScaleBluetoothActivity activity = Robolectric.buildActivity(SettingScaleBluetoothActivity.class)
                .setup().get();
        // The request the activity made during setup. Its code and permission list are passed back
        // below, so the result matches what was asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        Application app = RuntimeEnvironment.getApplication();
        // The shadow application grants the permissions too, so any later permission check agrees
        // with the GRANTED results.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Two results, one for each permission granted above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work the result handler posted, such as the fragment transaction, before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof app.settings.ScaleFragment);
    }

    @Test
    public void aBondedDeviceWithoutANameLeavesTheHeaderAHeader() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts, so it lists devices without having to ask first.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("Scale");
        // This device is given no name.
        BluetoothDevice unnamed = adapter.getRemoteDevice("00:11:22:33:44:66");
        // A HashSet has no defined order, so the test cannot depend on the order in which the two
        // devices were added.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(unnamed, scale)));
        SettingScaleBluetoothActivity activity = Robolectric.buildActivity(SettingScaleBluetoothActivity.class)
                .setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates its row views only after it is measured and laid out; without
        // this, getChildAt(1) below has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        // The named device, then the header of the devices found by a scan.
        assertEquals(2, list.getAdapter().getItemCount());
        // Taps row 1, the header row.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // No dialog opens, so the header tap is not handled as a device pick.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
