/*
 * Edits a printer's model, printer name and USB name, and can look for devices with the Epson
 * Finder. initViews wires the search button, the model spinner and both text fields, calls super
 * and then hides the IP, port, network, MAC and Bluetooth rows. validateInputs requires both names
 * before deferring to super, and saveInputs copies both after super saves. A search runs
 * PrinterSearchTask through BackgroundTask on the thread pool: it stops any running finder, starts
 * it, waits five seconds, reads the device list and stops it again; onPostExecute offers the
 * device names and writes the chosen one to the USB name.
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

import app.adapter.StringSpinnerAdapter;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;
import dialog.BaseDialog;
import app.dialog2.SingleChoiceDialog;
import app.dialog.ItemPickerDialog;
import app.ui.helpers.DebouncedClickListener;
import app.util2.CrashReporter;
import app.util2.ValueUtils;
import app.task.BackgroundTask;
import app.task.ImportCallback;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SettingPrinterFragment extends PrinterSettingDetailFragment {


    /**
     * Set in onAttach; context for the finder, spinner adapter, dialog and toast.
     */
    private SettingPrinterActivity printerActivity;
    private EditText usbNameEdit;
    private EditText printerNameEdit;

    /**
     * Called after super.initViews, so these rows end hidden whatever the superclass set.
     */
    private void hideUnusedViews() {
        this.rootView.findViewById(ResourceIds.ipLayout).setVisibility(View.GONE);
        this.rootView.findViewById(ResourceIds.portLayout).setVisibility(View.GONE);
        this.rootView.findViewById(ResourceIds.networkLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.macLayout).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.bluetoothLayout).setVisibility(View.GONE);
    }

    // Retries stopping the finder while it reports status 7.
    private void stopFinder() {
        while (true) {
            try {
                Finder.stop();
                return;
            } catch (EpsonIoException ex) {
                if (ex.getStatus() == 7) {
                    continue;
                }
            }

            // Any other failure status ends the attempts without rethrowing.
            return;
        }
    }

    @Override
    public void initViews() {
        ((TextView) this.rootView.findViewById(ResourceIds.btnSearchPrinter)).setOnClickListener(new DebouncedClickListener(SettingPrinterFragment.this.resources) {
            @Override
            protected void onDebouncedClick() {
                // Each click runs a new PrinterSearchTask, so results from an earlier search are
                // not reused.
                new BackgroundTask(SettingPrinterFragment.this.new PrinterSearchTask(), SettingPrinterFragment.this.printerActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            }
        });

        final String[] names = this.resources.getStringArray(PrinterArrayRes.printerModels);
        Spinner printerSpinner = (Spinner) this.rootView.findViewById(ResourceIds.spPrinterModel);
        printerSpinner.setAdapter(new StringSpinnerAdapter(this.printerActivity, names));
        printerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The model is written to the printer as soon as it is selected, not in
                // saveInputs.
                printer.setModel(names[position]);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        printerSpinner.setSelection(ValueUtils.indexOfString(names, this.printer.getModel()));
        this.usbNameEdit = (EditText) this.rootView.findViewById(ResourceIds.etUsbName);
        this.usbNameEdit.setText(this.printer.getUsbName());

        this.printerNameEdit = (EditText) this.rootView.findViewById(ResourceIds.etPrinterName);
        this.printerNameEdit.setText(this.printer.getPrinterName());

        // Super runs after this class's fields are filled, and the unused rows are hidden after
        // it.
        super.initViews();

        hideUnusedViews();
    }

    @Override
    protected void saveInputs() {
        // Super saves first, then the two names are copied over it.
        super.saveInputs();


        // The printer name and the USB name are copied from their fields.
        this.printer.setPrinterName(this.printerNameEdit.getText().toString());
        this.printer.setUsbName(this.usbNameEdit.getText().toString());
    }

    @Override
    public boolean validateInputs() {
        // Checks stop at the first empty field: with both names empty only the printer name gets
        // the error and focus, and false is returned.
        if (TextUtils.isEmpty(this.printerNameEdit.getText().toString())) {
            this.printerNameEdit.setError(getString(MessageIds.errorRequired));
            this.printerNameEdit.requestFocus();

            return false;
        } else {
            // Clears an error left from an earlier failed check.
            this.printerNameEdit.setError(null);
        }

        if (TextUtils.isEmpty(this.usbNameEdit.getText().toString())) {
            this.usbNameEdit.setError(getString(MessageIds.errorRequired));
            this.usbNameEdit.requestFocus();
            return false;
        } else {
            this.usbNameEdit.setError(null);
        }
        // Both names present; the rest is left to the superclass checks.
        return super.validateInputs();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, which runs before this, and initViews looks every view
        // up through it.
        initViews();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.printerActivity = ((SettingPrinterActivity) activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutResIds.fragmentSettingPrinter, container, false);
        hideKeyboard();
        return this.rootView;
    }

    private class PrinterSearchTask implements ImportCallback {
        /**
         * Null until a search reads the list; onPostExecute treats null like an empty result.
         */
        private String[] deviceNames;
        /**
         * Same order as deviceNames, so a picked name's index finds its DeviceInfo.
         */
        private DeviceInfo[] devices = null;

        @Override
        public void doInBackground() {
            try {
                // Stops any finder still running before starting a new one.
                stopFinder();
                Finder.start(SettingPrinterFragment.this.printerActivity, 259, null);
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                try {
                    // The device list is read five seconds after start, and get() blocks until
                    // that read ends, so doInBackground returns only after it.
                    executor.schedule(new Runnable() {
                        public void run() {
                            try {
                                PrinterSearchTask.this.devices = Finder.getDeviceInfoList(-2);
                                String tag = SettingPrinterFragment.this.getTag();
                                int count = SettingPrinterFragment.PrinterSearchTask.this.devices.length;
                                PrinterSearchTask.this.deviceNames = new String[PrinterSearchTask.this.devices.length];

                                for (int i = 0; i < PrinterSearchTask.this.devices.length; i++) {
                                    DeviceInfo deviceInfo = PrinterSearchTask.this.devices[i];
                                    String itemTag = SettingPrinterFragment.this.getTag();
                                    deviceInfo.getPrinterName();
                                    deviceInfo.getDeviceName();
                                    // Only the device name is kept for the list shown to the user.
                                    PrinterSearchTask.this.deviceNames[i] = deviceInfo.getDeviceName();
                                }
                                SettingPrinterFragment.this.stopFinder();
                                return;
                            } catch (Exception e) {
                                // A failure here is only printed; devices may be set while
                                // deviceNames stays null or partly filled.
                                e.printStackTrace();
                                return;
                            }
                        }
                    }, 5000, TimeUnit.MILLISECONDS).get();
                } finally {
                    // Runs whether get() returns or throws.
                    executor.shutdown();
                }
                return;

            } catch (EpsonIoException epsonIoException) {
                // Finder errors are reported and swallowed, so onPostExecute still runs with
                // whatever fields were set.
                CrashReporter.recordException2(epsonIoException);
                epsonIoException.getStatus();
                String tag = SettingPrinterFragment.this.getTag();

            } catch (Exception e) {
                CrashReporter.recordException2(e);
            }
        }

        @Override
        public void onPostExecute() {
            if (this.deviceNames != null && this.deviceNames.length > 0) {
                // Offers the device names with the first one preselected.
                SingleChoiceDialog dialog = new SingleChoiceDialog(SettingPrinterFragment.this.printerActivity, this.deviceNames, 0);
                dialog.setTitle(StringIds.selectDevice);
                dialog.setListener(new ItemPickerDialog.ItemPickCallback<Integer>() {
                    @Override
                    public void onPicked(Integer position) {
                        // The position indexes devices because the names were built in the same
                        // order.
                        DeviceInfo deviceInfo = SettingPrinterFragment.PrinterSearchTask.this.devices[position.intValue()];
                        String tag = SettingPrinterFragment.this.getTag();
                        deviceInfo.getDeviceName();
                        deviceInfo.getPrinterName();
                        // The USB name is set on the printer and shown in its field; it is checked
                        // only when the inputs are validated.
                        SettingPrinterFragment.this.printer.setUsbName(deviceInfo.getDeviceName());
                        SettingPrinterFragment.this.usbNameEdit.setText(SettingPrinterFragment.this.printer.getUsbName());
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(SettingPrinterFragment.this.printerActivity, StringIds.noDeviceFound, Toast.LENGTH_LONG).show();
            }
        }
    }
}
