/*
 * Edits a network printer reached through a service on a host: its name, the host IP, and a
 * service name chosen from those the host reports. initViews runs from onActivityCreated and binds
 * the views to the inherited printer object. It wires two buttons that run work through
 * ReceiptPrintTask on the thread pool: scan probes the device's subnet on port 8080 for a host,
 * and the service button fetches service names from the entered IP. Choosing a spinner entry
 * writes the service name to the printer at once, while saveInputs copies the name and IP.
 * validateInputs checks the name, IP, network and service name before deferring to the parent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.StringArrayAdapter;
import app.callback.TaskCallback;
import app.error.ErrorCodes;
import app.printer.PrinterServiceClient;
import app.res.ids.StringResIds;
import com.dormevo.ixvovex.StringIds;
import app.task.ReceiptPrintTask;
import app.util.DialogHelper;
import app.util.EmailValidator;
import app.util.IpUtil;
import app.util.SafeClickListener;
import app.util2.CrashReporter;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;

import dialog.CancelableDialog;

import java.util.List;

public class PrinterSettingFragment2 extends PrinterSettingDetailFragment {

    private String[] serviceNames;

    private EditText printerNameEdit;
    private EditText ipEdit;

    private SettingPrinterActivity activity;
    private Spinner serviceSpinner;
    private StringArrayAdapter serviceAdapter;

    @Override
    public void initViews() {
        printerNameEdit = (EditText) rootView.findViewById(ResourceIds.etPrinterName);
        printerNameEdit.setText(printer.getPrinterName());

        ipEdit = (EditText) rootView.findViewById(ResourceIds.etIp);
        Button scanBtn = (Button) rootView.findViewById(ResourceIds.btnScan);
        TextView downloadBtn = (TextView) rootView.findViewById(ResourceIds.tvDownload);

        Button serviceBtn = (Button) rootView.findViewById(ResourceIds.btnService);

        scanBtn.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                // PrinterScanTask does the network probe in doInBackground, and its onPostExecute
                // writes to ipEdit or shows a toast.
                new ReceiptPrintTask(new PrinterScanTask(), activity, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        serviceBtn.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                // Service names are fetched only for a non-empty IP that matches the pattern;
                // otherwise validateIp puts the error on ipEdit.
                if (validateIp()) {
                    new ReceiptPrintTask(serviceTask, activity, true)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });

        serviceSpinner = (Spinner) rootView.findViewById(ResourceIds.spService);

        if (!TextUtils.isEmpty(printer.getHostingIp())) {
            ipEdit.setText(printer.getHostingIp());
        }

        // The spinner always has at least one entry. With no saved service, the single entry is
        // "", so choosing it stores "" and validateInputs then reports errorServiceEmpty.
        if (TextUtils.isEmpty(printer.getServiceName())) {
            serviceNames = new String[] { "" };
        } else {
            serviceNames = new String[] { printer.getServiceName() };
        }

        serviceAdapter = new StringArrayAdapter(activity, serviceNames);
        serviceSpinner.setAdapter(serviceAdapter);
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes serviceNames. serviceTask swaps the array and the adapter
                // together, so the two stay aligned.
                printer.setServiceName(serviceNames[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // hideOptionalViews runs after super.initViews, so the three option layouts end up hidden
        // whatever the parent set.
        super.initViews();
        hideOptionalViews();

        // Fills the inherited ipAddress with the device's address. The scan builds its subnet from
        // this value, so the scan button is hidden when the address is invalid.
        refreshIpAddress();
        if (IpUtil.isInvalid(ipAddress)) {
            scanBtn.setVisibility(View.GONE);
        }

        downloadBtn.setText(
                String.format(getString(StringIds.msgDownloadAdapter),
                        "http://pos.example/download/Printer-Adapter.zip"));
    }

    @Override
    protected void saveInputs() {
        super.saveInputs();
        printer.setPrinterName(printerNameEdit.getText().toString());
        printer.setHostingIp(ipEdit.getText().toString());
    }

    @Override
    public boolean validateInputs() {
        // Checks stop at the first failure, which focuses its field or shows a toast; a field that
        // passes has its earlier error cleared.
        if (TextUtils.isEmpty(printerNameEdit.getText().toString())) {
            printerNameEdit.setError(getString(StringResIds.errorEmpty));
            printerNameEdit.requestFocus();
            return false;
        } else {
            printerNameEdit.setError(null);
        }

        if (!validateIp()) {
            return false;
        }

        if (!checkNetworkAvailable()) {
            return false;
        }

        if (TextUtils.isEmpty(printer.getServiceName())) {
            Toast.makeText(activity, StringIds.errorServiceEmpty, Toast.LENGTH_LONG).show();
            serviceSpinner.requestFocus();
            return false;
        }

        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (SettingPrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that initViews and hideOptionalViews search.
        // onActivityCreated runs after this, so it is set before they use it.
        rootView = inflater.inflate(LayoutIds2.fragmentPrinterService, container, false);
        hideKeyboard();
        return rootView;
    }

    private void hideOptionalViews() {
        rootView.findViewById(ResourceIds.layoutOptionTop).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.layoutOptionMiddle).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.layoutOptionBottom).setVisibility(View.GONE);
    }

    /**
     * An empty IP gets errorEmpty, and a value that does not match EmailValidator.IP_PATTERN gets
     * errorIpFormat. Only a match clears the error and returns true.
     */
    private boolean validateIp() {
        String ip = ipEdit.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            ipEdit.setError(getString(StringResIds.errorEmpty));
            ipEdit.requestFocus();
            return false;
        } else if (!EmailValidator.IP_PATTERN.matcher(ip).matches()) {
            ipEdit.setError(getString(StringIds.errorIpFormat));
            ipEdit.requestFocus();
            return false;
        } else {
            ipEdit.setError(null);
        }
        return true;
    }

    /**
     * A task to scan all the IP.
     */
    private class PrinterScanTask implements TaskCallback {

        /**
         * Stays empty unless the scan finds a host; onPostExecute treats empty as not found.
         */
        String discoveredIp = "";

        @Override
        public void onPostExecute() {
            if (TextUtils.isEmpty(discoveredIp)) {
                Toast.makeText(activity, StringIds.msgIpNotFound, Toast.LENGTH_LONG)
                        .show();
            } else {
                ipEdit.setText(discoveredIp);
            }
        }

        @Override
        public void doInBackground() {

            long startTime = System.currentTimeMillis();

            String baseIp = ipAddress.substring(0, ipAddress.lastIndexOf("."));
            int port = 8080;
            // Only the first host in the returned list is used.
            List<String> ips = DialogHelper.scanHosts(baseIp, port);
            if (!ips.isEmpty()) {
                discoveredIp = ips.get(0);
            }
            long consumingTime = System.currentTimeMillis() - startTime;
        }
    }

    /**
     * A single instance is reused on every click. errorCode is reset to 0 on success and
     * overwritten on failure, so each run reports only its own result.
     */
    private final TaskCallback serviceTask = new TaskCallback() {

        private int errorCode;

        public void onPostExecute() {
            if (errorCode != 0) {
                CancelableDialog.showTextResource(context, activity.getTitle(), errorCode);
            }
            // On failure serviceNames keeps its previous value, because the assignment in
            // doInBackground never happened. It becomes null only if getServiceNames returned
            // null, and then it falls back to one empty entry.
            if (serviceNames == null) {
                serviceNames = new String[] { "" };
            }
            // A new adapter is needed because the spinner's adapter was built over the old array.
            serviceAdapter = new StringArrayAdapter(activity, serviceNames);
            serviceSpinner.setAdapter(serviceAdapter);
        }

        public void doInBackground() {
            try {
                serviceNames = PrinterServiceClient.getServiceNames(activity, ipEdit.getText().toString());
                errorCode = 0;
            } catch (Exception ex) {
                // The exception is turned into a string resource id, which onPostExecute shows in
                // a dialog.
                errorCode = ErrorCodes.toMessageId(ex);
                CrashReporter.recordError(ex);
            }
        }
    };
}
