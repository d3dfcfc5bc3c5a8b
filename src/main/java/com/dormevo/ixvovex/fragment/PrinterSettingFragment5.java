/*
 * Printer-settings variant that reuses the shared printer setting layout, adds a printer name
 * field on top of the base class's inputs, and hides the IP, port, Bluetooth, USB, model and
 * encoding sections. onActivityCreated calls initViews, which fills the name from the printer,
 * lets the superclass set up, and then hides those sections. validateInputs checks the name before
 * deferring to the superclass. saveInputs writes the name and a fixed Bluetooth name onto the
 * printer after the superclass has saved its values.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;

public class PrinterSettingFragment5 extends PrinterSettingDetailFragment {

    private EditText printerNameEdit;


    /**
     * Called last in initViews, so these hides are applied after the superclass's own view set-up.
     */
    private void hideUnusedFields() {

        rootView.findViewById(ResourceIds.layoutIpAddress).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.layoutPort).setVisibility(View.GONE);

        rootView.findViewById(ResourceIds.layoutBluetooth).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.layoutUsb).setVisibility(View.GONE);

        rootView.findViewById(ResourceIds.layoutModel).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.layoutEncoding).setVisibility(View.GONE);

    }

    @Override
    public void initViews() {
        // Uses rootView from onCreateView and the inherited printer, which must both be set before
        // initViews runs.
        printerNameEdit = rootView.findViewById(ResourceIds.etPrinterName);
        printerNameEdit.setText(printer.getPrinterName());
        super.initViews();
        hideUnusedFields();
    }

    @Override
    protected void saveInputs() {
        // Because the superclass saves first, the name and Bluetooth name below are the last
        // values written to printer.
        super.saveInputs();
        printer.setPrinterName(printerNameEdit.getText().toString());
        // Fixed placeholder address for this printer type
        printer.setBtName("00:11:22:33:44:55");
    }

    @Override
    public boolean validateInputs() {
        // An empty name marks the field, focuses it and fails without consulting the superclass
        // checks.
        if (TextUtils.isEmpty(printerNameEdit.getText().toString())) {
            printerNameEdit.setError(getString(CommonStrings.errorEmpty));
            printerNameEdit.requestFocus();
            return false;
        } else {
            // Clears any error left by an earlier failed attempt.
            printerNameEdit.setError(null);
        }
        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Stores the view in the inherited rootView field, which initViews and hideUnusedFields
        // read.
        rootView = inflater.inflate(LayoutIds.fragment_printer_setting, container, false);
        hideKeyboard();
        return rootView;
    }

}
