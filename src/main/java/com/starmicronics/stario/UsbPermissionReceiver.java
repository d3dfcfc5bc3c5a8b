/*
 * Carries the answer to a USB permission request back to its USBPort. requestPermission registers
 * it, and onReceive sets permissionGranted from the grant extra, then unregisters itself from the
 * shared permissionContext and marks the answer finished.
 */
package com.starmicronics.stario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class UsbPermissionReceiver extends BroadcastReceiver {
    final USBPort usbPort;

    UsbPermissionReceiver(USBPort usbPort) {
        this.usbPort = usbPort;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.StarMicronics.StarIO.USB_PERMISSION".equals(action)) {
            UsbDevice device = (UsbDevice) intent
                    .getParcelableExtra(UsbManager.EXTRA_DEVICE);

            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
                    false)) {
                if (device != null) {
                    usbPort.permissionGranted = true;
                }
            } else {
                usbPort.permissionGranted = false;
            }
            USBPort.permissionContext.unregisterReceiver(usbPort.mUsbReceiver);
        }
        // Set after the grant flag, so requestPermission's wait loop ends with the final value
        // already visible.
        usbPort.permissionGrantedFinish = true;
    }
}
