/*
 * Narrows the inherited printer settings form down to a printer name field. It inflates its own
 * layout, hides the model, connection, address, port, search and Bluetooth views, and adds the
 * name to the inherited bind, collect and validate steps.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import app.messages.MessageIds;

public class PrinterSettingsFragment extends PrinterSettingFragment3 {

    /**
     * Bound in bindViews and filled from the printer's current name.
     */
    private EditText printerNameEdit;

    private void hideUnusedViews() {
        rootView.findViewById(ViewIds.layoutPrinterModel).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.layoutConnectionType).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.layoutIpAddress).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.layoutPortNumber).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.btnPrinterSearch).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.layoutBluetoothDevice).setVisibility(View.GONE);
    }

    @Override
    public void bindViews() {
        printerNameEdit = rootView.findViewById(ViewIds.etPrinterName);
        printerNameEdit.setText(printer.getPrinterName());

        // The name is bound before super.bindViews and the views are hidden afterwards, so the
        // hiding applies to whatever super has just set up.
        super.bindViews();
        hideUnusedViews();
    }

    @Override
    protected void collectInputs() {
        super.collectInputs();
        printer.setPrinterName(printerNameEdit.getText().toString());
        // Always overwrites the Bluetooth name with a fixed constant, whatever super collected.
        printer.setBtName("00:11:22:33:44:55");
    }

    @Override
    public boolean validateInputs() {
        String printerName = printerNameEdit.getText().toString();

        // An empty name stops validation here: the error is shown, focus moves to the field and
        // super's checks do not run.
        if (TextUtils.isEmpty(printerName)) {
            printerNameEdit.setError(getString(MessageIds.errorEmpty));
            printerNameEdit.requestFocus();
            return false;
        } else {
            printerNameEdit.setError(null);
        }

        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on rootView from onCreateView and on the printer the base class provides.
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base-class rootView field, which bindViews and hideUnusedViews read.
        rootView = inflater.inflate(LayoutRes.fragmentPrinterSetting, container, false);
        hideTitleView();
        return rootView;
    }
}
