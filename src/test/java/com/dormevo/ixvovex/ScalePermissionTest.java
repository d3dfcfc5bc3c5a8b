package com.dormevo.ixvovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The scale settings screen asks for the Bluetooth permissions; its permission handler
 * (ScalePermissionHandler) shows the scale list once they are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalePermissionTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void grantedPermissionsShowTheScaleList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingScaleBluetoothActivity activity = Robolectric.buildActivity(SettingScaleBluetoothActivity.class)
                .setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof app.settings.ScaleFragment);
    }
}
