/*
 * Edits a Bluetooth printer entry through a name field, a scan button and a spinner of paired
 * devices. The scan button first calls BluetoothUtils.ensureBluetoothEnabled. On API 31 and later,
 * if BLUETOOTH_CONNECT is not yet granted, it asks for it through permissionLauncher, and
 * handlePermissionResult is the static entry point that hands the result map to
 * requestBluetoothPermission. Otherwise it runs deviceScanTask through BackgroundTask, which fills
 * pairedDevices and deviceNames in index order and then either opens Bluetooth settings or
 * rebuilds the spinner adapter. Picking a spinner entry copies that device's address and name into
 * printer, and validateInputs requires the name, model and btName to be non-empty.
 */
package com.dormevo.ixvovex.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.adapter.StringSpinnerAdapter;
import app.util2.CrashReporter;
import app.ui.helpers.DebouncedClickListener;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.FragmentResultCallback3;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.BluetoothUtils;
import app.messages.MessageIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothPrinterFragment extends PrinterSettingDetailFragment {

    /**
     * After a scan, spinner position i shows deviceNames[i] and stands for pairedDevices.get(i).
     */
    private Spinner modelSpinner;


    private EditText printerNameEdit;

    /**
     * Counts spinner selection callbacks; the listener in initViews ignores the first one.
     */
    private int selectCount = 0;


    /**
     * Assigned in onAttach and used as the context for toasts, adapters and BackgroundTask, so it
     * is null before attach.
     */
    private SettingPrinterActivity settingActivity;

    /**
     * Null until the first scan's doInBackground assigns it; a failed scan leaves it as an empty
     * list.
     */
    private List<BluetoothDevice> pairedDevices;

    private StringSpinnerAdapter deviceAdapter;

    /**
     * initViews starts it as a one-entry placeholder, and a scan that finds devices replaces it
     * with one name per entry of pairedDevices.
     */
    private String[] deviceNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResIds.fragmentBluetoothPrinter, container, false);
        hideKeyboard();

        return rootView;
    }


    /**
     * doInBackground writes the shared fields pairedDevices and deviceNames, and onPostExecute
     * then reads them to update the UI.
     */
    private final ImportCallback deviceScanTask = new ImportCallback() {
        @Override
        public void onPostExecute() {
            // The list is empty when nothing is bonded or when doInBackground caught an exception,
            // so the user is sent to Bluetooth settings.
            if (pairedDevices.isEmpty()) {
                BluetoothUtils.openBluetoothSettings(getSettingActivity(BluetoothPrinterFragment.this));
            } else {
                // A fresh adapter is built whose positions line up with pairedDevices, so the
                // selection listener can index the list directly.
                deviceAdapter = new StringSpinnerAdapter(getSettingActivity(BluetoothPrinterFragment.this), getDeviceNames(BluetoothPrinterFragment.this));
                getModelSpinner(BluetoothPrinterFragment.this).setAdapter(deviceAdapter);
            }
        }

        @Override
        public void doInBackground() {
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> pairedDeviceSet = bluetoothAdapter.getBondedDevices();
                // Copying the set into a list fixes one order, so deviceNames[i] and
                // pairedDevices.get(i) describe the same device.
                pairedDevices = new ArrayList<>(pairedDeviceSet);
                if (!pairedDevices.isEmpty()) {
                    // When nothing is bonded, deviceNames is left as it was and the placeholder
                    // from initViews remains.
                    deviceNames = new String[pairedDevices.size()];
                    for (int i = 0; i < pairedDevices.size(); i++) {
                        BluetoothDevice device = pairedDevices.get(i);
                        deviceNames[i] = device.getName();
                    }
                }
            } catch (SecurityException e) {
                // On API 31 and later, getBondedDevices throws SecurityException without
                // BLUETOOTH_CONNECT. The empty list lets onPostExecute take its settings branch.
                CrashReporter.recordException2(e);
                pairedDevices = new ArrayList<>();
            } catch (Exception e) {
                // Other failures, such as getDefaultAdapter returning null on hardware without
                // Bluetooth, also end with an empty list.
                CrashReporter.recordException2(e);
                pairedDevices = new ArrayList<>();
            }

        }
    };

    /**
     * It is registered in a field initializer, so registration happens before the fragment reaches
     * STARTED, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new FragmentResultCallback3(this)
    );

    /**
     * Takes a raw Map and forwards it unchanged to the private handler.
     */
    public static void handlePermissionResult(BluetoothPrinterFragment bluetoothPrinterFragment, Map map) {
        bluetoothPrinterFragment.requestBluetoothPermission(map);
    }

    private void requestBluetoothPermission(Map<String, Boolean> permissions) {
        // Only the BLUETOOTH_CONNECT entry is read. A missing key gives null and counts as denied,
        // which shows the toast and starts no scan.
        Boolean bluetoothConnectionGranted = permissions.get(Manifest.permission.BLUETOOTH_CONNECT);
        if (bluetoothConnectionGranted != null && bluetoothConnectionGranted) {
            new BackgroundTask(deviceScanTask, settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(settingActivity, MessageIds.permissionDeniedMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void hideUnusedPrinterViews() {
        int printerType = printer.getPrinterType();
        // These five type codes hide the six advanced-setting views. For example, type 12 hides
        // six views and type 13 hides eight.
        boolean isMinimalBluetoothPrinter =
                printerType == 12
                        || printerType == 13
                        || printerType == 50
                        || printerType == 22
                        || printerType == 60;

        if (isMinimalBluetoothPrinter) {
            rootView.findViewById(ViewIds.advancedSettingFirst).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.advancedSettingSecond).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.advancedSettingThird).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.advancedSettingFourth).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.advancedSettingFifth).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.advancedSettingSixth).setVisibility(View.GONE);
        }

        // Type 13 also hides the two model-setting views.
        if (printerType == 13) {
            rootView.findViewById(ViewIds.modelSettingFirst).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.modelSettingSecond).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        printerNameEdit = (EditText) rootView.findViewById(ViewIds.printerNameEdit);
        printerNameEdit.setText(printer.getPrinterName());
        Button scanBtn = (Button) rootView.findViewById(ViewIds.searchDeviceButton);

        scanBtn.setOnClickListener(new DebouncedClickListener(resources) {
            @Override
            protected void onDebouncedClick() {
                // Nothing further happens here when ensureBluetoothEnabled returns false.
                if (BluetoothUtils.ensureBluetoothEnabled(getSettingActivity(BluetoothPrinterFragment.this))) {
                    // The runtime permission check applies only from API 31 (S). Older versions
                    // scan right away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && androidx.core.content.ContextCompat.checkSelfPermission(getSettingActivity(BluetoothPrinterFragment.this), Manifest.permission.BLUETOOTH_CONNECT)
                            != PackageManager.PERMISSION_GRANTED) {
                        getPermissionLauncher(BluetoothPrinterFragment.this).launch(BluetoothUtils.bluetoothPermissions);
                    } else {
                        new BackgroundTask(getDeviceScanTask(BluetoothPrinterFragment.this), getSettingActivity(BluetoothPrinterFragment.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            }
        });


        modelSpinner = (Spinner) rootView.findViewById(ViewIds.modelSpinner);
        // Before any scan the spinner shows a single entry, either the stored model or an empty
        // string.
        if (TextUtils.isEmpty(printer.getModel())) {
            deviceNames = new String[]{""};
        } else {
            deviceNames = new String[]{printer.getModel()};
        }
        deviceAdapter = new StringSpinnerAdapter(settingActivity, deviceNames);
        modelSpinner.setAdapter(deviceAdapter);
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The first callback is ignored, so the stored btName and model are not
                // overwritten. Later picks copy the device data; for example, with three devices
                // listed, choosing position 1 sets btName to pairedDevices.get(1).getAddress().
                // The size check skips positions beyond the list, such as the placeholder's
                // position 0 when the list is empty.
                selectCount++;
                if (selectCount > 1 && arg2 < pairedDevices.size()) {
                    BluetoothDevice device = pairedDevices.get(arg2);
                    printer.setBtName(device.getAddress());
                    printer.setModel(device.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Base setup runs after this fragment's own views are wired, and the type-based hiding
        // runs last.
        super.initViews();
        hideUnusedPrinterViews();
    }

    @Override
    protected void saveInputs() {
        // The base class saves its inputs first, then the name is taken from the edit text.
        super.saveInputs();
        printer.setPrinterName(printerNameEdit.getText().toString());
    }

    @Override
    public boolean validateInputs() {
        // The name is checked first. On failure the field shows an error and takes focus.
        if (TextUtils.isEmpty(printerNameEdit.getText().toString())) {
            printerNameEdit.setError(getString(MessageIds.requiredMessage));
            printerNameEdit.requestFocus();
            return false;
        }

        // Clears any error left on the field by an earlier failed attempt.
        printerNameEdit.setError(null);

        // model and btName change only through a spinner pick after a scan, or keep their stored
        // values, and both must be non-empty.
        if (TextUtils.isEmpty(printer.getModel()) || TextUtils.isEmpty(printer.getBtName())) {
            Toast.makeText(settingActivity, getString(ResourceIds.deviceRequiredMessage), Toast.LENGTH_LONG).show();
            modelSpinner.requestFocus();
            return false;
        }

        return super.validateInputs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 300 combined with RESULT_OK starts a new scan. Every result is still
        // passed on to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            new BackgroundTask(deviceScanTask, settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a SettingPrinterActivity.
        settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here, after onCreateView has assigned rootView, because it looks up every
        // view through rootView.
        initViews();
    }

    /**
     * This and the static methods below give direct read or write access to the private fields of
     * the instance passed in.
     */
    static String[] getDeviceNames(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.deviceNames;
    }

    static void setDeviceNames(BluetoothPrinterFragment bluetoothPrinterFragment, String[] stringArray) {
        bluetoothPrinterFragment.deviceNames = stringArray;
    }

    static StringSpinnerAdapter getDeviceAdapter(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.deviceAdapter;
    }

    static int getSelectCount(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.selectCount;
    }

    static SettingPrinterActivity getSettingActivity(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.settingActivity;
    }

    static void setSelectCount(BluetoothPrinterFragment bluetoothPrinterFragment, int count) {
        bluetoothPrinterFragment.selectCount = count;
    }

    static List getPairedDevices(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.pairedDevices;
    }

    static void setPairedDevices(BluetoothPrinterFragment bluetoothPrinterFragment, List devices) {
        bluetoothPrinterFragment.pairedDevices = devices;
    }

    static void setDeviceAdapter(BluetoothPrinterFragment bluetoothPrinterFragment, StringSpinnerAdapter stringSpinnerAdapter) {
        bluetoothPrinterFragment.deviceAdapter = stringSpinnerAdapter;
    }

    static ActivityResultLauncher getPermissionLauncher(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.permissionLauncher;
    }

    static Spinner getModelSpinner(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.modelSpinner;
    }

    static ImportCallback getDeviceScanTask(BluetoothPrinterFragment bluetoothPrinterFragment) {
        return bluetoothPrinterFragment.deviceScanTask;
    }
}
