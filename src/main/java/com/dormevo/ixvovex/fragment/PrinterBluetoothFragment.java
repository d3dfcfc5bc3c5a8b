/*
 * Edits a Bluetooth printer's settings: a name field plus a spinner of the phone's bonded devices.
 * The search button makes sure Bluetooth is on and, on Android 12 and up, asks for
 * BLUETOOTH_CONNECT if it is missing. It then reads bonded devices on a worker thread through
 * searchCallback. The result either fills the spinner or opens the Bluetooth settings when the
 * list is empty. Choosing a device stores its address and name on the printer. validateInputs
 * requires a name and a device before deferring to the parent.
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
import androidx.core.content.ContextCompat;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.BluetoothUtils;

import app.res.ResourceIds;
import app.res.ids.StringResIds;
import app.util.SafeClickListener;
import app.util2.CrashReporter;
import task.PrintTask;
import task.TaskCallback;
import app.adapter.StringSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterBluetoothFragment extends PrinterSettingDetailFragment {

    /**
     * Registered when the field is initialised, since activity-result launchers must be registered
     * before the fragment is started.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::onPermissionResult);
    /**
     * Filled on a worker thread and read on the UI thread; its order gives spinner positions.
     */
    private List<BluetoothDevice> bondedDevices;
    private EditText nameEdit;
    private Spinner deviceSpinner;
    private SettingPrinterActivity activity;
    private StringSpinnerAdapter deviceAdapter;
    /**
     * Starts as a single entry (the saved model or an empty string) and is replaced by device
     * names after a successful search.
     */
    private String[] deviceNames;
    /**
     * Counts spinner selection callbacks so that the first one can be ignored.
     */
    private int clickCount = 0;

    private final TaskCallback searchCallback = new TaskCallback() {
        @Override
        public void onPostExecute() {
            // Runs on the UI thread after the background read; an empty list opens the Bluetooth
            // settings so the user can pair a device.
            if (bondedDevices.isEmpty()) {
                BluetoothUtils.openBluetoothSettings(activity);
            } else {
                deviceAdapter = new StringSpinnerAdapter(activity, deviceNames);
                deviceSpinner.setAdapter(deviceAdapter);
            }
        }

        @Override
        public void doInBackground() {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // The bonded set is copied into a list so that index i in bondedDevices matches
                // deviceNames[i] in the spinner.
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                bondedDevices = new ArrayList<>(devices);
                if (!bondedDevices.isEmpty()) {
                    deviceNames = new String[bondedDevices.size()];
                    for (int i = 0; i < bondedDevices.size(); i++) {
                        deviceNames[i] = bondedDevices.get(i).getName();
                    }
                }
            } catch (SecurityException e) {
                // A SecurityException leaves an empty list, so onPostExecute opens the Bluetooth
                // settings instead of filling the spinner.
                CrashReporter.recordError(e);
                bondedDevices = new ArrayList<>();
            } catch (Exception e) {
                // Other errors are only recorded; bondedDevices and deviceNames keep whatever they
                // held before.
                CrashReporter.recordError(e);
            }
        }
    };

    /**
     * Only the BLUETOOTH_CONNECT entry decides the outcome; a missing entry counts as denied.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        Boolean granted = result.get(Manifest.permission.BLUETOOTH_CONNECT);
        if (granted != null && granted) {
            new PrintTask(searchCallback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(activity, StringResIds.permissionDenied, Toast.LENGTH_LONG).show();
        }
    }

    private void hideOptionsForPrinterType() {
        int printType = printer.getPrinterType();
        // These printer type codes hide the paper width, font size, line space, cut, beep and
        // drawer rows; type 13 also hides the interval and timeout rows.
        if (printType == 12
                || printType == 13
                || printType == 50
                || printType == 22
                || printType == 60) {
            rootView.findViewById(ViewIds.layoutPaperWidth).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutFontSize).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutLineSpace).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutCut).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutBeep).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutDrawer).setVisibility(View.GONE);
        }

        if (printType == 13) {
            rootView.findViewById(ViewIds.layoutCommInterval).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.layoutCommTimeout).setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {

        nameEdit = rootView.findViewById(ViewIds.etPrinterName);
        nameEdit.setText(printer.getPrinterName());

        Button searchButton = rootView.findViewById(ViewIds.btnSearch);
        searchButton.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                // Nothing happens if Bluetooth cannot be enabled; below Android 12 no runtime
                // permission is checked and the search starts at once.
                if (BluetoothUtils.ensureBluetoothEnabled(activity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.launch(BluetoothUtils.bluetoothPermissions);
                        return;
                    }
                    new PrintTask(searchCallback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });
        deviceSpinner = rootView.findViewById(ViewIds.spDevice);
        // Shows the saved model before any search, so an existing configuration is visible.
        if (TextUtils.isEmpty(printer.getModel())) {
            deviceNames = new String[]{""};
        } else {
            deviceNames = new String[]{printer.getModel()};
        }
        deviceAdapter = new StringSpinnerAdapter(activity, deviceNames);
        deviceSpinner.setAdapter(deviceAdapter);
        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // The first call comes from setting the adapter, not from the user
                clickCount++;
                // btName gets the device's hardware address and model gets its display name;
                // validateInputs requires both.
                if (clickCount > 1 && position < bondedDevices.size()) {
                    BluetoothDevice device = bondedDevices.get(position);
                    printer.setBtName(device.getAddress());
                    printer.setModel(device.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Parent setup runs after this class's own views are bound, and the type-based hiding runs
        // last in this method.
        super.initViews();

        hideOptionsForPrinterType();
    }

    @Override
    protected void saveInputs() {
        super.saveInputs();
        printer.setPrinterName(nameEdit.getText().toString());
    }

    @Override
    public boolean validateInputs() {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(StringResIds.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        if (TextUtils.isEmpty(printer.getModel())
                || TextUtils.isEmpty(printer.getBtName())) {
            Toast.makeText(activity, getString(ResourceIds.errorSelectDevice), Toast.LENGTH_LONG).show();
            deviceSpinner.requestFocus();
            return false;
        }

        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here because rootView is inflated in onCreateView, which runs earlier.
        this.initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_printer_bluetooth, container, false);
        hideKeyboard();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SettingPrinterActivity; any other host throws
        // ClassCastException.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Search the bonded devices again when request 300 comes back OK
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            new PrintTask(searchCallback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        // The parent receives every result, whether or not a search was started.
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

}
