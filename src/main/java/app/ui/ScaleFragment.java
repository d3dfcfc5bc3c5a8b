/*
 * Lets the user pick a Bluetooth scale: bonded devices are listed first, then a header row, then
 * unbonded named devices found by discovery, and the chosen name is stored in the "Bluetooth"
 * preferences under "device". deviceList is the single list behind DeviceAdapter, and pairedCount
 * is the index of the header that splits the two groups. A broadcast receiver registered in
 * onActivityCreated feeds discovery results and bond changes into that list. Tapping a row hands
 * the device to a bond helper and, for a bonded row, asks for confirmation before saving it; on
 * Android 12 and later, discovery first requests scan and connect permissions.
 */
package app.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingScaleBluetoothActivity;
import com.dormevo.ixvovex.util.BluetoothUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.dialog2.ConfirmDialog;
import app.order.util.BluetoothPrinterStatus;
import app.order.util.WindowInsetsHelper;
import app.util2.CrashReporter;

import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

  public class ScaleFragment extends PreferenceBaseFragment {

      private Button scanButton;
      private RecyclerView deviceView;
    /**
     * Rows as "name, address" strings plus one header text; rebuilt by loadBondedDevices and
     * extended by the receiver.
     */
    private final List<String> deviceList = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private SharedPreferences preferences;
    private DeviceAdapter deviceAdapter;
    /**
     * Read from preferences in onActivityCreated and compared with bonded device names to find the
     * checked row.
     */
    private String savedDeviceName;
    /**
     * Row whose checkbox is checked, or -1 when the saved device is not among the bonded ones.
     */
    private int selectedIndex = -1;
    private SettingScaleBluetoothActivity activity;
    /**
     * Number of named bonded rows, which is also the index of the header row; rows after it are
     * discovered devices.
     */
    private int pairedCount;
    /**
     * Set together with selectedDeviceName when a row is tapped; the confirm dialog shows and
     * saves that name.
     */
    private BluetoothDevice selectedDevice;
    private String selectedDeviceName;

    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the fragment is created; results go to a ResultCallbackAdapter built for this
     * fragment.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), new ResultCallbackAdapter(this));

      /**
       * Static entry that forwards a permission-result map to handlePermissions.
       */
      public static void onPermissionsResult(ScaleFragment fragment, Map map) {
          fragment.handlePermissions(map);
      }

      /**
       * Discovery starts only when both scan and connect were granted; a missing entry counts as
       * denied and shows a toast.
       */
      private void handlePermissions(Map<String, Boolean> permissions) {
          Boolean scanGranted = permissions.get(android.Manifest.permission.BLUETOOTH_SCAN);
          Boolean connectGranted = permissions.get(android.Manifest.permission.BLUETOOTH_CONNECT);
          if (scanGranted != null && scanGranted && connectGranted != null && connectGranted) {
              startDiscovery();
          } else {
              Toast.makeText(activity, MessageIds.permissionDenied, Toast.LENGTH_LONG).show();
          }
      }

      /**
       * On confirm, the tapped device becomes the saved one, is written to preferences, and the
       * list is rebuilt so the checkbox moves to its row; back and outside taps cannot dismiss the
       * dialog.
       */
      private void showDeviceDialog() {
          ConfirmDialog confirmDialog = new ConfirmDialog(activity, selectedDeviceName, new ConfirmDialog.ConfirmListener() {
              @Override
              public void onConfirmed() {
                  savedDeviceName = selectedDeviceName;
                  preferences.edit().putString("device", selectedDeviceName).apply();
                  loadBondedDevices();
                  deviceAdapter = new DeviceAdapter();
                  deviceView.setAdapter(deviceAdapter);
              }
          });
          confirmDialog.setCancelable(false);
          confirmDialog.show();
      }


    /**
     * Found devices are added below the header, a device that becomes bonded reloads the list from
     * the bonded set, and the end of discovery hides the progress indicator and restores the
     * title.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if ("android.bluetooth.device.action.FOUND".equals(action)) {
             BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
             try {
                 // Only unbonded devices with a name are listed here, since bonded ones come from
                 // loadBondedDevices.
                 if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                     String name = device.getName();
                     if (!TextUtils.isEmpty(name)) {
                         String deviceInfo = name + ", " + device.getAddress();
                         // A non-empty list already ends in the header or discovered rows, so the
                         // entry is added only if the same "name, address" text is not present
                         // yet.
                         if (!deviceList.isEmpty()) {
                             for (String item : deviceList) {
                                 if (item.equals(deviceInfo)) {
                                     return;
                                 }
                             }
                             deviceList.add(deviceInfo);
                             deviceAdapter = new DeviceAdapter();
                             deviceView.setAdapter(deviceAdapter);
                         } else {
                             // An empty list means no bonded devices, so the header goes first at
                             // index 0, matching pairedCount 0.
                             deviceList.add(getString(BluetoothRes.otherDevices));
                             deviceList.add(deviceInfo);
                             deviceAdapter = new DeviceAdapter();
                             deviceView.setAdapter(deviceAdapter);
                         }
                     }
                 }
             } catch (SecurityException e) {
                 Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
             }
          } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
              BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
              // Reloading drops the discovered rows, so the newly bonded device reappears in the
              // bonded group above the header.
              if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                  loadBondedDevices();
                  deviceAdapter = new DeviceAdapter();
                  deviceView.setAdapter(deviceAdapter);
              }
         } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
            activity.setProgressBarIndeterminateVisibility(false);
            activity.setTitle(BluetoothRes.selectDevice);
         }
	  }
   };


    /**
     * Example: bonded "Scale A" and "Printer" with saved name "Scale A" gives ["Scale A, addr",
     * "Printer, addr", header], pairedCount 2 and selectedIndex 0. With no bonded devices the list
     * stays empty, pairedCount stays 0 and no header is added.
     */
    private void loadBondedDevices() {
        deviceList.clear();
        pairedCount = 0;
        deviceAdapter = new DeviceAdapter();
        deviceView.setAdapter(deviceAdapter);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDeviceSet;
        try {
            pairedDeviceSet = bluetoothAdapter.getBondedDevices();
        } catch (SecurityException e) {
            CrashReporter.recordException2(e);
            pairedDeviceSet = null;
            Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
        }
        if (pairedDeviceSet != null && !pairedDeviceSet.isEmpty()) {
            Object[] pairDiescriptor = pairedDeviceSet.toArray();
            pairedCount = pairDiescriptor.length;
            // size drops once for each bonded device whose name equals the saved name, so an
            // unchanged size means the saved device is not bonded.
            int size = pairDiescriptor.length;
            for (int i = 0; i < pairDiescriptor.length; i++) {
                BluetoothDevice device = (BluetoothDevice) pairDiescriptor[i];
                try {
                    String name = device.getName();
                    if (!TextUtils.isEmpty(name)) {
                        String deviceInfo = name + ", " + device.getAddress();
                        deviceList.add(deviceInfo);
                        if (savedDeviceName.equals(device.getName())) {
                            selectedIndex = deviceList.size() - 1;
                            size--;
                        }
                    }
                } catch (SecurityException e) {
                    Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
                }
            }
            // When the saved device is not bonded, the checked row is cleared and the stored
            // preference is blanked, so a later onActivityCreated reads an empty name.
            if (size == pairDiescriptor.length) {
                selectedIndex = -1;
                preferences.edit().putString("device", "").apply();
            }
            // Recounted from the list because devices with an empty name were skipped, so the
            // header lands right after the last named bonded device.
            pairedCount = deviceList.size();
            deviceList.add(getString(BluetoothRes.otherDevices));
        }
    }

      private class ScanClickListener implements View.OnClickListener {
          @Override
          public void onClick(View v) {
              if (v == scanButton) {
                  startDiscovery();
              }
          }
      }


    private void startDiscovery() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              // On API level S and later, missing scan or connect permission triggers a request
              // and returns; handlePermissions calls this method again once both are granted.
              if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_SCAN) != android.content.pm.PackageManager.PERMISSION_GRANTED ||
                      androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                  permissionLauncher.launch(BluetoothUtils.bluetoothPermissions);
                  return;
              }
          }
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setTitle(resources.getText(BluetoothRes.scanning));
        // A running scan is cancelled and the list reloaded from the bonded set, so discovered
        // rows from an earlier scan are gone before the new scan starts.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        loadBondedDevices();
        bluetoothAdapter.startDiscovery();
    }

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          activity.setTitle(StringIds.titleScaleBluetooth);
          preferences = activity.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE);

          bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          // Without a Bluetooth adapter only a toast is shown: no receiver is registered and the
          // list is never filled.
          if (bluetoothAdapter == null) {
              Toast.makeText(activity, StringIds.msgBluetoothUnsupported, Toast.LENGTH_LONG).show();
              return;
          }
          // The empty default keeps savedDeviceName non-null for the equals check in
          // loadBondedDevices.
          savedDeviceName = preferences.getString("device", "");
          scanButton.setOnClickListener(new ScanClickListener());
          // An adapter that is off is asked to turn on; a missing connect permission is only
          // logged.
          if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
              try {
                  bluetoothAdapter.enable();
              } catch (SecurityException e) {
                  Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
              }
          }

          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction("android.bluetooth.device.action.FOUND");
          intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
          intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
          // From API level 33 registration goes through ScaleReceiverRegistrar with an extra flag
          // argument; earlier levels use the plain registerReceiver.
          if (Build.VERSION.SDK_INT >= 33) {
              ScaleReceiverRegistrar.registerReceiver(activity, discoveryReceiver, intentFilter, 2);
          } else {
              activity.registerReceiver(discoveryReceiver, intentFilter);
          }

          loadBondedDevices();
          deviceAdapter = new DeviceAdapter();
          deviceView.setAdapter(deviceAdapter);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Only a successful result for request code 300 starts discovery; every result still
          // reaches the base class.
          if (resultCode == Activity.RESULT_OK && requestCode == 300) {
              startDiscovery();
          }
          super.onActivityResult(requestCode, resultCode, data);
      }

      @Override
      public void onAttach(Activity activity) {
          super.onAttach(activity);
          // The host must be a SettingScaleBluetoothActivity, or this cast throws.
          this.activity = (SettingScaleBluetoothActivity) activity;
      }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          View rootView = inflater.inflate(LayoutResIds.scaleBluetooth, container, false);
          WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.contentLayout));
          scanButton = (Button) rootView.findViewById(ResourceIds.btnScan);
          deviceView = (RecyclerView) rootView.findViewById(ResourceIds.deviceRecycler);
          RecyclerLayouts.setupHorizontalList(deviceView, activity);
          return rootView;
      }

      @Override
      public void onDestroy() {
          super.onDestroy();
          // Unregisters only when an adapter was found, matching onActivityCreated, which
          // registers the receiver only in that case.
          if (bluetoothAdapter != null) {
              activity.unregisterReceiver(discoveryReceiver);
          }
      }

      /**
       * Holds no data of its own; it reads deviceList, pairedCount and selectedIndex from the
       * fragment each time it binds or counts.
       */
      class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

          private DeviceAdapter() {
          }

          class DeviceViewHolder extends RecyclerView.ViewHolder {

              final TextView nameView;
              final CheckBox checkBox;

              DeviceViewHolder(View view) {
                  super(view);
                  nameView = (TextView) view.findViewById(ResourceIds.deviceName);
                  checkBox = (CheckBox) view.findViewById(ResourceIds.deviceChecked);
                  view.setOnClickListener(new DialogClickListener(this));
              }

              /**
               * Static entry that forwards a row click to selectDevice.
               */
              public static void onItemClick(DeviceViewHolder holder, View view) {
                  holder.selectDevice(view);
              }

              private void selectDevice(View view) {
                  int position = getBindingAdapterPosition();
                  // The header row and rows with no adapter position are ignored; a running scan
                  // is stopped before the device is looked up.
                  if (position == RecyclerView.NO_POSITION || position == pairedCount) {
                      return;
                  }
                  if (bluetoothAdapter.isDiscovering()) {
                      bluetoothAdapter.cancelDiscovery();
                  }
                  String deviceInfo = deviceList.get(position);
                  // The address is the text after the last comma, e.g. "Scale, 00:11:22:33:44:55" gives
                  // "00:11:22:33:44:55".
                  String deviceAddress = deviceInfo.substring(deviceInfo.lastIndexOf(',') + 1).trim();
                  selectedDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
                  try {
                      // Without connect permission the name becomes empty, and a confirm dialog
                      // would then show and save an empty name.
                      selectedDeviceName = selectedDevice.getName();
                  } catch (SecurityException e) {
                      CrashReporter.recordException2(e);
                      Log.e("ScaleFragment", "Missing BLUETOOTH_CONNECT permission", e);
                      selectedDeviceName = "";
                  }
                  try {
                      // The bond helper receives the device's class and the device; only a row
                      // above the header, a bonded device, then opens the confirm dialog, and any
                      // exception skips the dialog and is reported.
                      BluetoothPrinterStatus.createBond(selectedDevice.getClass(), selectedDevice);
                      if (position < pairedCount) {
                          showDeviceDialog();
                      }
                  } catch (Exception e) {
                      CrashReporter.recordException2(e);
                  }
              }
          }

          @Override
          public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
              // viewType 1 gets the header layout and any other value the device layout, matching
              // getItemViewType.
              RecyclerView.ViewHolder viewHolder;
              LayoutInflater inflater = LayoutInflater.from(parent.getContext());
              View view;
              if (viewType == 1) {
                  view = inflater.inflate(LayoutResIds.deviceHeaderItem, parent, false);
                  viewHolder = new HeaderViewHolder(view);
              } else {
                  view = inflater.inflate(LayoutResIds.deviceItem, parent, false);
                  viewHolder = new DeviceViewHolder(view);
              }
              return viewHolder;
          }

          static class HeaderViewHolder extends RecyclerView.ViewHolder {

              final TextView nameView;

              HeaderViewHolder(View view) {
                  super(view);
                  nameView = (TextView) view.findViewById(ResourceIds.deviceName);
              }
          }

          @Override
          public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
              int rowType = getItemViewType(position);
              if (rowType == 1) {
                  HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                  headerViewHolder.nameView.setText(deviceList.get(position));
              } else {
                  DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                  deviceViewHolder.nameView.setText(deviceList.get(position));
                  // Checked only on the saved device's row.
                  deviceViewHolder.checkBox.setChecked(position == selectedIndex);
                  // Rows after the header hide the checkbox, since selectedIndex is only ever set
                  // to a bonded row.
                  deviceViewHolder.checkBox.setVisibility(position > pairedCount ? View.GONE : View.VISIBLE);
              }
          }

          @Override
          public int getItemCount() {
              return deviceList.size();
          }

          @Override
          public int getItemViewType(int position) {
              // the row right after the paired devices is the header of the discovered ones
              if (position == pairedCount) {
                  return 1;
              }
              return 2;
          }
      }
  }
