/*
 * Runs one blocking Bluetooth LE scan to learn which service UUID from
 * UuidDefinitions.epsonChipUuidList a device advertises. getEpsonServiceUuid resets the shared
 * static fields and checks that Bluetooth is available and on. It then starts a low-latency scan
 * with one filter per listed UUID and waits on a semaphore up to the timeout. The scan callback,
 * on another thread, stores the first matching UUID whose advertisement carries manufacturer data,
 * stops the scan and releases the semaphore. Because all state is static, a call started while
 * another is still waiting replaces the fields the first one reads.
 */
package com.epson.epsonio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BleScannerForConnection {

    /**
     * Shared between the caller's thread and the scan callback; mServiceUuid stays null until a
     * match is found.
     */
    private static BluetoothLeScanner mBluetoothLeScanner;
    private static Semaphore mScanSemaphore;
    private static UUID mServiceUuid;
    private static ScanCallback mScanCallback;

    private static Class<?> mClassOutputLog;
    private static Method mOutputLogInfoMethod;

    static {
        try {
            initializeOutputLogFunctions();
        } catch (NoClassDefFoundError e) {
            // OutputLog class does not exist, so ignore the log output.
        }
    }

    private static ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * A result that matches any filter in the list is reported, so a device passes if it
     * advertises one listed UUID and, when deviceAddress is given, has that address.
     */
    private static List<ScanFilter> buildFilters(String deviceAddress) {
        List<ScanFilter> scanFilterList = new ArrayList<>();
        for(UUID epsonChipUuid : UuidDefinitions.epsonChipUuidList){
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(new ParcelUuid(epsonChipUuid));
            if (deviceAddress != null) {
                builder.setDeviceAddress(deviceAddress);
            }
            scanFilterList.add(builder.build());
        }
        return scanFilterList;
    }

    /**
     * Scans for an Epson BLE device and returns its service UUID.
     *
     * @param context application context
     * @param deviceAddress Bluetooth device address
     * @param timeout scan timeout
     * @return epson service uuid<br>
     * abnormal termination or timeout→return null
     */
    public static UUID getEpsonServiceUuid(Context context, String deviceAddress, int timeout) {
        // Fresh zero-permit semaphore, so the wait below blocks until the callback releases once
        // or the timeout passes.
        mScanSemaphore = new Semaphore(0);
        mBluetoothLeScanner = null;
        mScanCallback = null;
        mServiceUuid = null;

        BluetoothManager mBluetoothManager;
        BluetoothAdapter mBluetoothAdapter;

        Context appContext = context.getApplicationContext();
        mBluetoothManager = appContext.getSystemService(BluetoothManager.class);
        if (mBluetoothManager == null) {
            outputLogInfo();
            return null;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            outputLogInfo();
            return null;
        }
        // Bluetooth ON / OFF ?
        try {
            if (!mBluetoothAdapter.isEnabled()) {
                outputLogInfo("Bluetooth Setting OFF");
                return null;
            }
        } catch (Exception e) {
            outputLogInfo(e);
            return null;
        }
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        mScanCallback = getScanCallback();
        mBluetoothLeScanner.startScan(buildFilters(deviceAddress), buildScanSettings(), mScanCallback);
        try {
            // timeout is in milliseconds. On success the callback has already stopped the scan; on
            // timeout or interruption it is stopped here, and mServiceUuid is returned as it
            // stands, null unless a match arrived.
            if(!mScanSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
                stopScan();
            }
        } catch (Exception e) {
            outputLogInfo(e);
            stopScan();
        }
        return mServiceUuid;
    }

    private static ScanCallback getScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if(result.getScanRecord() == null || result.getScanRecord().getServiceUuids() == null){
                    return;
                }
                for (ParcelUuid serviceUuid : result.getScanRecord().getServiceUuids()) {
                    for(UUID epsonChipUuid : UuidDefinitions.epsonChipUuidList) {
                        if (serviceUuid.getUuid().equals(epsonChipUuid)) {
                            // Only the first listed UUID found in the record is checked: without
                            // non-empty manufacturer-specific data under ID 64 the result is
                            // ignored and the scan continues for later advertisements.
                            byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(64);
                            if (manufacturerData != null && manufacturerData.length != 0) {
                                // The scan is stopped and mServiceUuid set before the release, so
                                // the waiting thread sees the value once tryAcquire returns true.
                                stopScan();

                                StringBuilder stringBuilder = new StringBuilder();
                                for (byte byteChar : manufacturerData) {
                                    // Each byte becomes two uppercase hex digits and a space; for
                                    // example, bytes 0x01 and 0xAB log as "01 AB ".
                                    stringBuilder.append(String.format("%02X ", byteChar));
                                }

                                mServiceUuid = serviceUuid.getUuid();
                                outputLogInfo("manufacturerData: " + stringBuilder);
                                outputLogInfo("UUID: " + mServiceUuid);
                                mScanSemaphore.release();
                                return;

                            } else {
                                outputLogInfo();
                                return;
                            }
                        }
                    }
                }
            }
        };
    }

    private static void stopScan() {
        // Does nothing when either field is null, as after the reset at the start of
        // getEpsonServiceUuid.
        if (mBluetoothLeScanner != null && mScanCallback != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    private static void initializeOutputLogFunctions() {
        //
        // To access OutputLog class by Reflection.
        //
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", new Class[]{long.class, Object[].class});
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Failures, including a null method when the reflective lookup failed, are ignored so logging
     * never affects the scan.
     */
    private static void outputLogInfo(Object... o) {
        try {
            mOutputLogInfoMethod.invoke(mClassOutputLog, new Object[]{0, o});
        }
        catch (Exception e) {
            // Do nothing.
        }
    }
}
