/*
 * Shows the Bluetooth scale settings fragment once Bluetooth is on and, on Android 12 (S) and
 * later, BLUETOOTH_CONNECT is granted. onCreate asks BluetoothUtils to ensure Bluetooth is
 * enabled, then either launches the permission request or adds ScaleFragment at once. A result
 * with request code 300 and RESULT_OK repeats that permission check. onPermissionResult then adds
 * the fragment, or shows a toast and finishes when the permission is refused.
 */
package com.dormevo.ixvovex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.dormevo.ixvovex.util.BluetoothUtils;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import core.CoreStrings;

import java.util.Map;

import app.presenter.ScaleBluetoothPresenter;

import resources.ResourceIds;

import app.settings.ScaleFragment;

public class SettingScaleBluetoothActivity
        extends BaseMvpActivity<SettingScaleBluetoothActivity, ScaleBluetoothPresenter> {

    private final ActivityResultLauncher<String[]> permissionLauncher;

    public SettingScaleBluetoothActivity() {
        // The launcher is created in the constructor, before the activity starts;
        // ScalePermissionHandler hands onPermissionResult the grant result for each requested permission.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ScalePermissionHandler(this));
    }

    void onPermissionResult(Map<String, Boolean> result) {

        // Only the BLUETOOTH_CONNECT entry decides the outcome; a missing entry (null) counts as
        // denied, as does false.
        Boolean connect = result.get(Manifest.permission.BLUETOOTH_CONNECT);

        if (connect != null && connect) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fragmentContainer,
                    new ScaleFragment()
            ).commit();
        } else {
            Toast.makeText(this, CoreStrings.permissionDeniedMessage,
                    Toast.LENGTH_LONG).show();
            // A denial closes the screen instead of leaving it with no fragment.
            finish();
        }
    }

    @Override
    protected ScaleBluetoothPresenter createPresenter() {
        return new ScaleBluetoothPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any result other than OK are ignored, so the screen stays as it
        // was.
        if (resultCode == RESULT_OK && requestCode == 300) {

            // Below Android 12 the runtime permission check is skipped and the fragment is added
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {

                    permissionLauncher.launch(BluetoothUtils.bluetoothPermissions);
                    return;
                }
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ScaleFragment()).commit();
        }
    }

    @Override
    public void onCreate(Bundle reservedInstanceState) {
        super.onCreate(reservedInstanceState);
        setContentView(R.layout.content_layout);
        setTitle(ResourceIds.bluetoothScaleTitle);
        // When this returns false, no fragment is added here, and the screen stays on the bare
        // layout until onActivityResult sees code 300 with RESULT_OK.
        if (BluetoothUtils.ensureBluetoothEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {

                    permissionLauncher.launch(BluetoothUtils.bluetoothPermissions);
                    return;
                }
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new ScaleFragment()).commit();
        }

    }

}
