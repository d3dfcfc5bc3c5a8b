/*
 * Lets the user choose a Bluetooth scale from bonded devices and from devices found by discovery.
 * The choice is remembered by name in the Bluetooth shared preferences under the key device. The
 * shared devices list holds rows of the form name, address: bonded devices first, then a header
 * row at index pairedCount, then unbonded devices found while scanning. loadBondedDevices, the
 * broadcast receiver and the confirm dialog rebuild that list. A new DeviceAdapter, which reads
 * devices, pairedCount and selectedIndex directly, is installed each time instead of notifying the
 * old one. connectDevice starts bonding for a tapped row and, for an already bonded row, asks to
 * confirm it as the saved device.
 */
package app.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ConfirmDialog;
import app.res.AppStrings;
import app.common.CommonStrings;
import app.res.ids.StringResIds;
import app.order.util.BluetoothPrinterStatus;
import ui.ViewUtil;
import app.util2.CrashReporter;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.SettingScaleBluetoothActivity;
import com.dormevo.ixvovex.util.BluetoothUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScaleFragment extends BasePrefFragment {

    /**
     * Shared by the adapter and all the list-building code. The header row and every device row
     * are stored here as display strings.
     */
    private final List<String> devices = new ArrayList<>();

    private RecyclerView deviceList;
    private Button scanButton;

    private BluetoothAdapter bluetoothAdapter;
    private SettingScaleBluetoothActivity scaleActivity;
    private DeviceAdapter deviceAdapter;
    private BluetoothDevice selectedDevice;
    /**
     * Key device holds the saved scale's name, or an empty string when none is saved.
     */
    private SharedPreferences bluetoothPrefs;
    /**
     * Loaded from preferences in onActivityCreated and compared against bonded device names to
     * find selectedIndex.
     */
    private String savedName;
    /**
     * Name of the device last tapped, held until the confirm dialog saves it.
     */
    private String selectedName;
    /**
     * Number of named bonded rows, which is also the index of the header row.
     */
    private int pairedCount;
    /**
     * Row of the saved device, or -1 when it is not among the bonded rows.
     */
    private int selectedIndex = -1;
    /**
     * Created in a field initializer so the launcher exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    this::onPermissionResult);

    /**
     * Installs an adapter over the list before filling it. onActivityCreated, the receiver and the
     * confirm dialog install another one after calling this.
     */
    private void loadBondedDevices() {
        devices.clear();
        deviceAdapter = new DeviceAdapter();
        deviceList.setAdapter(deviceAdapter);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = null;
        try {
            // Without the connect permission this throws and pairedDevices stays null, so no
            // bonded rows and no header are added.
            pairedDevices = bluetoothAdapter.getBondedDevices();
        } catch (SecurityException e) {
            CrashReporter.recordError(e);
            Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
        }

        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            // Loop through paired devices
            Object[] objectSet = pairedDevices.toArray();
            // pairedCount counts the bonded devices listed below; those without a name are
            // skipped.
            pairedCount = 0;
            // size starts at the bonded count and drops by one for each device whose name equals
            // savedName. Example: with three bonded devices and one named like the saved scale,
            // size ends at 2 and the selection is kept. With no match, size stays at 3 and the
            // saved name is cleared.
            int size = objectSet.length;
            for (int i = 0; i < objectSet.length; i++) {
                BluetoothDevice device = (BluetoothDevice) objectSet[i];
                try {
                    String deviceName = device.getName();
                    // Unnamed devices get no row and are not counted, so they do not shift the
                    // header index.
                    if (!TextUtils.isEmpty(deviceName)) {
                        deviceName = deviceName + ", " + device.getAddress();
                        // Add the name and address to the list
                        devices.add(deviceName);
                        pairedCount++;
                        if (savedName.equals(device.getName())) {
                            // Points at the row just added, which is the saved scale.
                            selectedIndex = devices.size() - 1;
                            size--;
                        }
                    }
                } catch (SecurityException e) {
                    Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
                }
            }
            // No bonded device matches the saved name, so the selection is dropped and the stored
            // name is set to empty. The savedName field itself keeps its value.
            if (size == objectSet.length) {
                selectedIndex = -1;
                bluetoothPrefs.edit().putString("device", "").apply();
            }

            // Appended after the bonded rows, so the header lands at index pairedCount.
            devices.add(getString(CommonStrings.availableDevices));
        }
    }

    /**
     * On Android 12 and later both the scan and connect permissions are needed. If either is
     * missing, the request is launched and discovery resumes from onPermissionResult once both are
     * granted.
     */
    private void startDiscovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(scaleActivity, "android.permission.BLUETOOTH_SCAN")
                            != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(scaleActivity, "android.permission.BLUETOOTH_CONNECT")
                            != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(BluetoothUtils.bluetoothPermissions);
                return;
            }
        }

        scaleActivity.setProgressBarIndeterminateVisibility(true);
        scaleActivity.setTitle(resources.getText(CommonStrings.scanning));

        // If we're already discovering, stop it
        if (bluetoothAdapter.isDiscovering()) {
            // Stops an ongoing scan so the new one starts fresh.
            bluetoothAdapter.cancelDiscovery();
        }

        // The list is reset to bonded rows before each scan, so devices found earlier are dropped
        // until they are found again.
        loadBondedDevices();
        // Request discover from BluetoothAdapter
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Both permissions must be present and true in the result; a missing entry counts as denied.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        Boolean scanGranted = result.get("android.permission.BLUETOOTH_SCAN");
        Boolean connectGranted = result.get("android.permission.BLUETOOTH_CONNECT");
        if (scanGranted != null
                && scanGranted
                && connectGranted != null
                && connectGranted) {
            startDiscovery();
        } else {
            Toast.makeText(scaleActivity, StringResIds.permissionDenied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles three broadcasts. Found devices are appended, a new bond reloads the bonded rows,
     * and the end of discovery turns off the progress indicator and restores the title.
     */
    private final BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                        BluetoothDevice device =
                                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only unpaired devices; paired ones are listed already
                        try {
                            // getBondState and getName can throw SecurityException without the
                            // connect permission; the exception is logged and the device is
                            // skipped.
                            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                                String deviceName = device.getName();
                                if (!TextUtils.isEmpty(deviceName)) {
                                    deviceName = deviceName + ", " + device.getAddress();
                                    // When discovery finds a device, add the name to the list view
                                    if (!devices.isEmpty()) {
                                        // A row with the same name, address text already exists,
                                        // so the broadcast is ignored and repeated finds of one
                                        // device add no duplicate.
                                        for (String s : devices) {
                                            if (s.equals(deviceName)) {
                                                return;
                                            }
                                        }
                                        devices.add(deviceName);
                                        deviceAdapter = new DeviceAdapter();
                                        deviceList.setAdapter(deviceAdapter);
                                    } else {
                                        // With no rows yet, the header is added first so that
                                        // found devices still come after it.
                                        devices.add(getString(CommonStrings.availableDevices));
                                        devices.add(deviceName);
                                        deviceAdapter = new DeviceAdapter();
                                        deviceList.setAdapter(deviceAdapter);
                                    }
                                }
                            }
                        } catch (SecurityException e) {
                            Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
                        }
                    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                        BluetoothDevice device =
                                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // A device has been paired, reload the list
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            // Reloading moves the newly bonded device above the header and
                            // recounts pairedCount and selectedIndex.
                            loadBondedDevices();
                            deviceAdapter = new DeviceAdapter();
                            deviceList.setAdapter(deviceAdapter);
                        }
                    } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                        scaleActivity.setProgressBarIndeterminateVisibility(false);
                        scaleActivity.setTitle(CommonStrings.selectDevice);
                    }
                }
            };

    /**
     * On confirmation, selectedName becomes the saved name and is written to preferences. The list
     * is then reloaded, so loadBondedDevices recomputes selectedIndex and the check mark moves to
     * the new device.
     */
    private void showConfirmDialog() {
        ConfirmDialog d =
                new ConfirmDialog(
                        scaleActivity,
                        selectedName,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmed() {
                                savedName = selectedName;
                                bluetoothPrefs.edit().putString("device", selectedName).apply();
                                loadBondedDevices();
                                deviceAdapter = new DeviceAdapter();
                                deviceList.setAdapter(deviceAdapter);
                            }
                        });

        // Back and outside touches do not dismiss the dialog, so the user must answer it.
        d.setCancelable(false);
        d.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scaleActivity.setTitle(AppStrings.titleScale);
        bluetoothPrefs = scaleActivity.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter nothing is wired up: no click listener, no receiver and no
        // list, only a toast.
        if (bluetoothAdapter != null) {
            savedName = bluetoothPrefs.getString("device", "");
            scanButton.setOnClickListener(new ScanClickListener());
            // An adapter that is switched off is turned on before the list is loaded.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                bluetoothAdapter.enable();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // From API 33 the receiver is registered with an explicit exported flag; older
            // versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                scaleActivity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                scaleActivity.registerReceiver(receiver, filter);
            }
            loadBondedDevices();
            deviceAdapter = new DeviceAdapter();
            deviceList.setAdapter(deviceAdapter);
        } else {
            Toast.makeText(scaleActivity, AppStrings.bluetoothUnavailable, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 300 with an OK result starts discovery; every result is still passed
        // to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            startDiscovery();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingScaleBluetoothActivity. It is stored after super.onAttach, so
        // only later lifecycle calls use it.
        this.scaleActivity = (SettingScaleBluetoothActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds2.fragmentScaleBluetooth, container, false);
        ViewUtil.setupView(v.findViewById(com.dormevo.ixvovex.ResourceIds.contentLayout));
        scanButton = v.findViewById(com.dormevo.ixvovex.ResourceIds.btnScan);
        deviceList = v.findViewById(com.dormevo.ixvovex.ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(deviceList, scaleActivity);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the condition in onActivityCreated, since the receiver is registered only when
        // an adapter exists.
        if (bluetoothAdapter != null) {
            // Unregister broadcast listeners
            scaleActivity.unregisterReceiver(receiver);
        }
    }

    private class ScanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the scan button starts discovery, even if this listener is set on another view.
            if (v == scanButton) {
                startDiscovery();
            }
        }
    }

    /**
     * Keeps no copy of the rows; it reads the fragment's fields on every call, so a new instance
     * is installed whenever they change.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Example: two bonded rows make positions 0 and 1 devices, position 2 the header, and
            // positions 3 onward found devices.
            if (position == pairedCount) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {

            if (viewType == 1) {
                View view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(LayoutIds2.itemDeviceHeader, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(LayoutIds2.itemDevice, parent, false);
                return new DeviceViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // The header row only shows its text; device rows also get a checkbox.
            if (viewType == 1) {
                ((HeaderViewHolder) holder).titleView.setText(devices.get(position));
            } else {
                ((DeviceViewHolder) holder).titleView.setText(devices.get(position));
                ((DeviceViewHolder) holder).checkBox.setChecked(position == selectedIndex);
                ((DeviceViewHolder) holder).checkBox.setVisibility(position > pairedCount ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        static class HeaderViewHolder extends RecyclerView.ViewHolder {

            final TextView titleView;

            HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(com.dormevo.ixvovex.ResourceIds.tvName);
            }
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            final TextView titleView;
            final CheckBox checkBox;

            DeviceViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(com.dormevo.ixvovex.ResourceIds.tvName);
                checkBox = itemView.findViewById(com.dormevo.ixvovex.ResourceIds.cbChecked);
                itemView.setOnClickListener(new app.ui.DialogClickListener(this));
            }

            /**
             * Position -1 means the holder is no longer bound, and the header row is not a device,
             * so both are ignored.
             */
            public void connectDevice(View v) {
                int position = getBindingAdapterPosition();
                if (position == -1 || position == pairedCount) {
                    return;
                }
                // Cancel discovery because it's costly and we're about to connect
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                // The device MAC address follows the comma in the row text
                String info = devices.get(position);
                // The text after the last comma of the "name, address" row is taken as the MAC
                // address.
                String address = info.substring(info.lastIndexOf(",") + 1).trim();

                // Because only the text after the final comma is used, a device name that itself
                // contains commas still yields the right address.
                selectedDevice = bluetoothAdapter.getRemoteDevice(address);

                try {
                    // Falls back to an empty name when the connect permission is missing; the
                    // confirm dialog then shows that empty name.
                    selectedName = selectedDevice.getName();
                } catch (SecurityException e) {
                    CrashReporter.recordError(e);
                    Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
                    selectedName = "";
                }

                try {
                    // Bonding is requested for every tapped device row, but the confirm dialog
                    // follows only for rows above the header, which are already bonded. For a
                    // found device, a completed bond raises the bond-state broadcast, which
                    // reloads the list.
                    BluetoothPrinterStatus.createBond(selectedDevice.getClass(), selectedDevice);
                    if (position < pairedCount) {
                        showConfirmDialog();
                    }
                } catch (Exception e) {
                    // Any failure here, including one from createBond, is recorded and the tap has
                    // no further effect.
                    CrashReporter.recordError(e);
                }
            }
        }
    }
}
