/*
 * Edits a USB printer's name and checks that a USB device is present, reacting live when devices
 * are plugged in or removed. onAttach stores the settings activity, onCreateView inflates
 * rootView, and onActivityCreated gets the UsbManager before calling initViews, which needs it.
 * initViews fills the fields and registers a receiver for attach, detach and a package-specific
 * permission action; onDestroy unregisters it. validateInputs checks the name, the USB field and
 * the initial command before the parent's checks, and saveInputs stores the name after the
 * parent's save.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.SettingPrinterActivity;

import app.res.ids.StringResIds;

import dialog.CancelableDialog;

import java.util.HashMap;

import resources.ResourceIds;

public class UsbPrinterSettingFragment extends PrinterSettingDetailFragment {

    private SettingPrinterActivity mActPos;
    private EditText printerNameView;
    private EditText usbNameView;
    private UsbManager usbManager;
    private BroadcastReceiver usbReceiver;

    @Override
    public void initViews() {
        printerNameView = (EditText) rootView.findViewById(R.id.kvName);
        printerNameView.setText(printer.getPrinterName());

        usbNameView = (EditText) rootView.findViewById(R.id.edtUsbName);
        // Only presence is shown: any attached device fills the field with a fixed "detected"
        // text, not a device name.
        HashMap<String, UsbDevice> map = usbManager.getDeviceList();
        if (!map.isEmpty()) {
            usbNameView.setText(ResourceIds.usbDeviceDetected);
        }
        // keeps the USB name field in step with attached and detached devices
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A detach clears the field for any removed device, not just the printer's.
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device =
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        usbNameView.setText("");
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    UsbDevice device =
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        // Only printer type values 21, 11 and 51 store the device name on the
                        // printer; other types only get the field filled.
                        int type = printer.getPrinterType();
                        if (21 == type ||  11 == type ||51 == type) {
                            printer.setUsbName(device.getDeviceName());
                        }
                        usbNameView.setText(ResourceIds.usbDeviceDetected);
                        // Permission is requested when missing, and the reply arrives as a
                        // broadcast with the custom action, which this same receiver listens for.
                        if (!usbManager.hasPermission(device)) {
                            PendingIntent permissionIntent =
                                    PendingIntent.getBroadcast(mActPos, 0, new Intent("com.dormevo.ixvovex.USB_PERMISSION"),
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            usbManager.requestPermission(device, permissionIntent);
                        }
                    }
                }
                if ("com.dormevo.ixvovex.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("com.dormevo.ixvovex.USB_PERMISSION");
        // From Android 13 the export mode is passed explicitly; this receiver is registered as
        // not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActPos.registerReceiver(usbReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else{
            mActPos.registerReceiver(usbReceiver,filter);
        }

        // The parent's setup runs last, after this class's fields and receiver are in place.
        super.initViews();

    }

    @Override
    protected void saveInputs(){
        // Parent inputs are saved first, then the name from its field.
        super.saveInputs();
        printer.setPrinterName(printerNameView.getText().toString());
    }

    @Override
    public boolean validateInputs(){

        // Checks stop at the first failure, which returns false after setting a field error and
        // focus or showing a dialog; fields that pass have old errors cleared.
        if(TextUtils.isEmpty(printerNameView.getText().toString())){
            printerNameView.setError(getString(StringResIds.errorEmpty));
            printerNameView.requestFocus();
            return false;
        }else {
            printerNameView.setError(null);
        }

        // The field is filled only by initViews or the receiver, so an empty value means no
        // attached device was seen.
        if(TextUtils.isEmpty(usbNameView.getText().toString())){
            CancelableDialog.showTextResource(context, mActPos.getTitle(), ResourceIds.errorNoUsbDevice);
            return false;
        }

        if (TextUtils.isEmpty(commInitialEdit.getText().toString())) {
            commInitialEdit.setError(getString(StringResIds.errorEmpty));
            commInitialEdit.requestFocus();
            return false;
        } else {
            commInitialEdit.setError(null);
        }

        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before initViews, which reads the device list and requests permissions through
        // usbManager.
        usbManager = (UsbManager) mActPos.getSystemService(Context.USB_SERVICE);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActPos = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that initViews reads its views from.
        rootView = inflater.inflate(LayoutIds2.fragment_usb_printer, container, false);
        hideKeyboard();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has registered the
        // receiver.
        if (usbReceiver != null) {
            mActPos.unregisterReceiver(usbReceiver);
        }
    }

}
