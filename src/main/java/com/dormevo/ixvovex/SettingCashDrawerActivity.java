/*
 * Lets the user pick a USB cash drawer, turn it on or off, and open it. A broadcast receiver,
 * registered in initViews and unregistered in onDestroy, follows attach and detach events. It
 * keeps the device from each event in usbDevice and asks for USB permission when a device arrives
 * without it. Clicking the device icon copies that device's name into the edit box. The open
 * button starts CashDrawerService in the foreground with the device name. The switch writes the
 * enableCashDrawer flag to AppSettings.
 */
package com.dormevo.ixvovex;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.presenter.CashDrawerPresenter;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import ui.ViewUtil;

import com.dormevo.ixvovex.util.AppSettings;

/**
 * Settings screen for a USB cash drawer.
 */
public class SettingCashDrawerActivity extends BaseMvpActivity<SettingCashDrawerActivity, CashDrawerPresenter> {

    private ImageView deviceIcon;
    private EditText deviceNameEdit;
    private Button openDrawerButton;
    private SwitchCompat cashDrawerSwitch;
    private UsbManager usbManager;
    /**
     * Stays null until the receiver gets its first broadcast; both click paths check it before
     * use.
     */
    private UsbDevice usbDevice;
    private AppSettings preferenceHelper;
    private TextView helpText;
    /**
     * Registered in initViews, which onCreate calls, and unregistered in onDestroy. onCreate must
     * reach initViews before the activity is destroyed.
     */
    private BroadcastReceiver receiver;

    @Override
    protected CashDrawerPresenter createPresenter() {
        return new CashDrawerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.cashDrawerTitle);
        setContentView(LayoutIds.activitySettingCashDrawer);
        ViewUtil.initView(findViewById(ViewIds.rootLayout));

        preferenceHelper = new AppSettings(this);
        this.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        initViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initViews() {
        this.deviceIcon = (ImageView) findViewById(ViewIds.ivUsbDevice);
        // Clicks from the icon, button and help text all go to onClick below, which tells them
        // apart by comparing the view with these fields.
        deviceIcon.setOnClickListener(this);
        this.deviceNameEdit = (EditText) findViewById(ViewIds.etUsbDeviceName);

        // Track USB devices being attached and detached
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The device extra is read for every action, so each broadcast this receiver gets
                // replaces usbDevice.
                usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    if (usbDevice != null) {
                        // On detach the name box is cleared.
                        deviceNameEdit.setText("");
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    if (usbDevice != null) {
                        deviceNameEdit.setText(ResourceIds.usbDeviceAttached);
                        if (!usbManager.hasPermission(usbDevice)) {
                            // Request code 0 with FLAG_UPDATE_CURRENT makes repeat requests share
                            // one PendingIntent. It is mutable, so the reply carries the device and
                            // the answer, and explicit, as a mutable one must be.
                            PendingIntent permissionIntent = PendingIntent.getBroadcast(SettingCashDrawerActivity.this, 0, new Intent("com.dormevo.ixvovex.USB_PERMISSION").setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            usbManager.requestPermission(usbDevice, permissionIntent);
                        }
                    }
                }

                if ("com.dormevo.ixvovex.USB_PERMISSION".equals(action)) {
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // Attach and detach are system broadcasts; the third action is the permission reply built
        // by the PendingIntent above.
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("com.dormevo.ixvovex.USB_PERMISSION");
        // From Android 13 the overload with an export flag is used; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }


        cashDrawerSwitch = (SwitchCompat) findViewById(ViewIds.switchCashDrawer);
        cashDrawerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The switch label and the stored flag are set together, so the text always
                // matches the value just written.
                if (isChecked) {
                    cashDrawerSwitch.setText(StringResIds.enabled);
                    preferenceHelper.putBoolean("enableCashDrawer", true);
                } else {
                    cashDrawerSwitch.setText(StringResIds.disabled);
                    preferenceHelper.putBoolean("enableCashDrawer", false);
                }
            }

        });

        openDrawerButton = (Button) findViewById(ViewIds.btnOpenDrawer);
        openDrawerButton.setOnClickListener(this);

        helpText = (TextView) findViewById(ViewIds.tvHelp);
        helpText.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then this screen checks its own views.
        super.onClick(view);
        if (view == deviceIcon) {
            // The device icon copies the current device's system name into the edit box, or shows
            // a toast if no device has been seen.
            if (usbDevice != null) {
                deviceNameEdit.setText(usbDevice.getDeviceName());
            } else {
                Toast.makeText(this, ResourceIds.noUsbDevice, Toast.LENGTH_LONG).show();
            }
        } else if (view == openDrawerButton) {
            // Without a device there is no name to pass, so the service is not started.
            if (usbDevice == null) {
                Toast.makeText(this, ResourceIds.noUsbDevice, Toast.LENGTH_LONG).show();
                return;
            }
            Intent service = new Intent(this, CashDrawerService.class);
            service.putExtra("bundleUsbName", usbDevice.getDeviceName());
            // ContextCompat uses startForegroundService on Android 8 and later and plain
            // startService before that. On newer versions the started service must call
            // startForeground promptly.
            androidx.core.content.ContextCompat.startForegroundService(this, service);
        }
    }
}
