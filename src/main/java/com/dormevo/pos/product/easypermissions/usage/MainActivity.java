/*
 * Demonstrates the EasyPermissions callbacks. Permission results are forwarded to EasyPermissions,
 * which calls back into onPermissionsGranted or onPermissionsDenied. When a denied permission is
 * permanently denied, the app settings dialog is shown, and returning from that settings screen
 * shows a toast.
 */
package com.dormevo.pos.product.easypermissions.usage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.product.easypermissions.AppSettingsDialog;

import java.util.List;

import permissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // After the user chooses not to be asked again, a new request shows no prompt, so the
        // settings screen is the only way left to grant the permission.
        if (EasyPermissions.hasPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code used when returning from the app settings screen
        if (requestCode == 16061) {
            String yes = "Returned from app settings to MainActivity";
            Toast.makeText(this, yes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Without this forwarding, the granted and denied callbacks above never run.
        EasyPermissions.handlePermissionResult(reqCode, permissions, grantResults, this);
    }
}
