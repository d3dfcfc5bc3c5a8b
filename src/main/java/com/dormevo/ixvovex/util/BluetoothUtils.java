/*
 * Checks Bluetooth availability, prompts the user to enable it, and decides whether any configured
 * printer connects over Bluetooth. The enable request and the settings screen are both started for
 * a result with code 300, so the calling activity sees either outcome in its result callback under
 * that code. hasBluetoothPrinter reads every printer setting from the POSApp singleton and tests
 * each printer type with isBluetoothPrinterType.
 */
package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import resources.ResourceIds;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.ixvovex.POSApp;

import java.util.List;

public class BluetoothUtils {

    /**
     * Runtime permission names, kept as plain strings.
     */
    public static final String[] bluetoothPermissions = {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"};

    public static boolean ensureBluetoothEnabled(Activity activity) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter also returns true; only an adapter that exists but is off gives
        // false.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // On Android 12 (S) and later, only a toast is shown; older versions open the system
            // enable dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Toast.makeText(activity, ResourceIds.bluetoothDisabledMessage, Toast.LENGTH_LONG).show();
            } else {
                activity.startActivityForResult(new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE), 300);
            }
            // The dialog result arrives later, so the caller must not treat false as final.
            return false;
        }
        return true;
    }

    /**
     * True when the device has a Bluetooth adapter.
     */
    public static boolean isSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static void openBluetoothSettings(Activity activity) {
        // Uses the same request code as the enable dialog, so the two results cannot be told apart
        // by code.
        activity.startActivityForResult(new Intent(
                Settings.ACTION_BLUETOOTH_SETTINGS), 300);
    }

    /**
     * Null settings, lists and entries are skipped. If only the secondary list holds a type-22
     * printer, every earlier check fails and the second loop returns true.
     */
    public static boolean hasBluetoothPrinter() {
        POSApp posApp = POSApp.getInstance();
        if (posApp.getDefaultPrinterSetting() != null && isBluetoothPrinterType(posApp.getDefaultPrinterSetting().getPrinterType())) {
            return true;
        }
        if (posApp.getLabelPrinterSetting() != null && isBluetoothPrinterType(posApp.getLabelPrinterSetting().getPrinterType())) {
            return true;
        }
        if (posApp.getBillPrinterSetting() != null && isBluetoothPrinterType(posApp.getBillPrinterSetting().getPrinterType())) {
            return true;
        }
        if (posApp.getReportPrinterSetting() != null && isBluetoothPrinterType(posApp.getReportPrinterSetting().getPrinterType())) {
            return true;
        }

        List<POSPrinterSetting> type1Printers = posApp.getPrinterSettings();
        if (type1Printers != null) {
            for (PrinterSetting printer : type1Printers) {
                if (printer != null && isBluetoothPrinterType(printer.getPrinterType())) {
                    return true;
                }
            }
        }

        List<POSPrinterSetting> type2Printers = posApp.getSecondaryPrinterSettings();
        if (type2Printers != null) {
            for (PrinterSetting printer : type2Printers) {
                if (printer != null && isBluetoothPrinterType(printer.getPrinterType())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Printer type codes that connect over Bluetooth
    public static boolean isBluetoothPrinterType(int printerType) {
        // Exactly six codes match; any other value, including 0, returns false.
        return printerType == 12
                || printerType == 13
                || printerType == 50
                || printerType == 22
                || printerType == 60
                || printerType == 32;
    }

}
