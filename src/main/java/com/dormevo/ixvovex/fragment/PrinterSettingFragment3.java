/*
 * Edits the settings of a USB-connected printer: the model from a resource array, the USB device
 * name and the printer name. The IP, port, search, Bluetooth and MAC sections of the shared layout
 * are hidden. Values are read from and written to the inherited printer object, and saveInputs and
 * validateInputs extend the parent's versions. The discover button runs a background task that
 * starts an Epson Finder search, waits five seconds and collects the device names, then offers
 * them in a single-choice dialog; picking one fills the USB name field. stopFinder runs before
 * each search and after its results are read, retrying stop on one status code.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.res.ids.StringResIds;
import app.util.SafeClickListener;
import app.util2.ValueUtils;
import app.util2.CrashReporter;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import app.dialog2.SingleChoiceDialog;
import app.dialog.ItemPickerDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.dormevo.ixvovex.fragment.StringRes;

import task.PrintTask;
import task.TaskCallback;

import app.adapter.StringSpinnerAdapter;

public class PrinterSettingFragment3 extends PrinterSettingDetailFragment {

    /**
     * Set in onAttach and used as the Context for the task, the spinner adapter, Finder and the
     * dialogs.
     */
    private SettingPrinterActivity activity;

    private EditText usbNameInput;
    private EditText printerNameInput;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited; initViews, called from onActivityCreated, looks up views from it.
        rootView = inflater.inflate(LayoutIds2.fragment_setting_printer_usb, container, false);
        hideKeyboard();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView exists when initViews looks up its views.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type throws ClassCastException here.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void initViews() {
        TextView discoverButton = rootView.findViewById(ResourceIds.btnDiscover);
        discoverButton.setOnClickListener(
                new SafeClickListener(resources) {
                    @Override
                    protected void onSafeClick() {
                        // Each click creates a new callback, so every search starts with empty
                        // results. The task runs on the shared thread pool rather than the serial
                        // default executor.
                        new PrintTask(new PrinterDiscoveryCallback(), activity)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });

        final String[] models = resources.getStringArray(LayoutIds.printerModels);
        Spinner modelSpinner = rootView.findViewById(ResourceIds.spinnerModel);
        modelSpinner.setAdapter(new StringSpinnerAdapter(activity, models));
        modelSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                        // Also fires for the initial setSelection below, which writes the shown
                        // model back to printer.
                        printer.setModel(models[index]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
        // Preselects the saved model by its index in the resource array.
        modelSpinner.setSelection(ValueUtils.indexOfString(models, printer.getModel()));
        usbNameInput = rootView.findViewById(ResourceIds.etUsbName);
        usbNameInput.setText(printer.getUsbName());
        printerNameInput = rootView.findViewById(ResourceIds.etPrinterName);
        printerNameInput.setText(printer.getPrinterName());
        // The subclass fields are filled before super.initViews, and the hiding below comes after
        // it, so it is the last visibility change made here.
        super.initViews();

        // hide views that do not apply to here
        rootView.findViewById(ResourceIds.ipLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.portLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.searchIpLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.bluetoothLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.macLayout).setVisibility(View.GONE);
    }

    /**
     * Save user input to printer object.
     */
    @Override
    protected void saveInputs() {
        // super runs first, then the name and USB name are copied as typed, without trimming.
        super.saveInputs();
        printer.setPrinterName(printerNameInput.getText().toString());
        printer.setUsbName(usbNameInput.getText().toString());
    }

    @Override
    public boolean validateInputs() {
        // check input validity
        if (TextUtils.isEmpty(printerNameInput.getText().toString())) {
            printerNameInput.setError(getString(StringResIds.errorEmpty));
            printerNameInput.requestFocus();
            return false;
        }

        // Cleared once the field is valid, so an error from an earlier call does not linger.
        printerNameInput.setError(null);
        if (TextUtils.isEmpty(usbNameInput.getText().toString())) {
            usbNameInput.setError(getString(StringResIds.errorEmpty));
            usbNameInput.requestFocus();
            return false;
        }

        usbNameInput.setError(null);

        // Both fields are non-empty by this point, and the remaining checks belong to the parent.
        return super.validateInputs();
    }

    private class PrinterDiscoveryCallback implements TaskCallback {
        /**
         * Written on the scheduler thread and read later in onPostExecute. They stay null if
         * discovery fails, which onPostExecute treats as no device found.
         */
        private String[] deviceNames;
        private DeviceInfo[] devices = null;

        @Override
        public void doInBackground() {
            try {
                // Ends any running search before a new start.
                stopFinder();
                // run finder asynchronously, searching USB devices
                Finder.start(activity, 259, null);
                // A single-thread scheduler runs the lookup once after the delay, and get() blocks
                // until it finishes, so doInBackground takes at least five seconds.
                ScheduledExecutorService scheduledExecutorService =
                        Executors.newSingleThreadScheduledExecutor();
                // wait five seconds to retrieve the list of printers available
                scheduledExecutorService
                        .schedule(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            devices = Finder.getDeviceInfoList(-2);
                                            // Names are copied in the same order as devices, so a
                                            // picked index addresses both arrays.
                                            deviceNames = new String[devices.length];
                                            for (int i = 0; i < devices.length; i++) {
                                                DeviceInfo d = devices[i];
                                                deviceNames[i] = d.getDeviceName();
                                            }

                                            // The search is stopped only after its results have
                                            // been copied.
                                            stopFinder();
                                        } catch (Exception e) {
                                            // A failure here is only printed; deviceNames may stay
                                            // null, and the user then gets the no-device message.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                5000,
                                TimeUnit.MILLISECONDS)
                        .get();
                scheduledExecutorService.shutdown();
            } catch (EpsonIoException e) {
                // Exceptions from start or from the wait are reported and swallowed, and the post
                // step then runs with whatever arrays were set.
                CrashReporter.logException(e);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onPostExecute() {
            // Null and empty both lead to the toast; three found devices, for example, give a
            // dialog with the first one preselected.
            if (deviceNames != null && deviceNames.length > 0) {
                SingleChoiceDialog dialog = new SingleChoiceDialog(activity, deviceNames, 0);
                dialog.setTitle(StringRes.select_a_usb_device);
                dialog.setListener(
                        new ItemPickerDialog.ItemPickCallback<Integer>() {
                            @Override
                            public void onPicked(Integer index) {
                                // index is a position in deviceNames, which mirrors devices, so
                                // this is the matching entry.
                                DeviceInfo d = devices[index];
                                printer.setUsbName(d.getDeviceName());
                                // The field is reloaded from printer so that the input and the
                                // object agree until saveInputs copies the field back.
                                usbNameInput.setText(printer.getUsbName());
                            }
                        });

                dialog.show();
            } else {
                Toast.makeText(activity, StringRes.epson_no_usb_device_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void stopFinder() {
        // Retries with no delay or limit, returning once stop succeeds or fails with any other
        // status, which is swallowed.
        while (true) {
            try {
                Finder.stop();
            } catch (EpsonIoException e) {
                // keep retrying while stopping reports status 7
                if (e.getStatus() == 7) {
                    continue;
                }
            }

            break;
        }
    }
}
