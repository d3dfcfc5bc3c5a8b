/*
 * Edits a printer reached over USB through StarIO: a name field, a model field, and a search that
 * lists USB printers and fills the model and USB port from the one picked. initViews runs from
 * onActivityCreated after onCreateView has inflated rootView; it binds the fields to the inherited
 * printer and hides several views. The search runs in a PrintTask whose callback collects port
 * details in doInBackground and offers them in a single-choice dialog in onPostExecute. The model
 * stored on printer comes only from that pick, while saveInputs writes the name.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import app.common.CommonStrings;
import app.dialog2.SingleChoiceDialog;
import com.dormevo.ixvovex.StringIds;
import app.util.SafeClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import task.PrintTask;
import task.TaskCallback;

/**
 * Settings of a printer found on the USB port through StarIO.
 *
 */
public class PrinterSettingFragment4 extends PrinterSettingDetailFragment {

    private SettingPrinterActivity activity;


    private EditText nameEdit;
    private EditText modelEdit;


    private void hideUnusedViews(){
        rootView.findViewById(ResourceIds.Z2).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.W2).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.I3).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.m).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.n8).setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        nameEdit = rootView.findViewById(ResourceIds.Uf);

        TextView searchButton = rootView.findViewById(ResourceIds.o1);
        searchButton.setOnClickListener(new SafeClickListener(context){
            @Override
            protected void onSafeClick() {
                // Each tap starts a new search with a fresh callback, so the results of earlier
                // searches are not reused.
                new PrintTask(new PrinterSearchCallback(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        rootView.findViewById(ResourceIds.P9).setVisibility(View.GONE);


        modelEdit = rootView.findViewById(ResourceIds.Wn);
        // The fields start from the printer's stored name and model.
        nameEdit.setText(printer.getPrinterName());
        modelEdit.setText(printer.getModel());
        super.initViews();

        // Runs after super.initViews so that the base setup cannot make these views visible again.
        hideUnusedViews();
    }

    @Override
    protected void saveInputs(){
        super.saveInputs();
        // Only the name is taken from the form; the model and USB name are written to printer when
        // a search result is picked.
        printer.setPrinterName(nameEdit.getText().toString());
    }

    @Override
    public boolean validateInputs(){
        // The name is checked before the model, so focus goes to the first empty required field;
        // both must be filled before the base checks run.
        String name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name)){
            nameEdit.setError(getString(CommonStrings.fieldRequired));
            nameEdit.requestFocus();
            return  false;
        } else {
            nameEdit.setError(null);
        }

        String model = modelEdit.getText().toString();
        if(TextUtils.isEmpty(model)){
            modelEdit.setError(getString(CommonStrings.fieldRequired));
            modelEdit.requestFocus();
            return  false;
        } else {
            modelEdit.setError(null);
        }

        return super.validateInputs();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here, after onCreateView has assigned rootView.
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingPrinterActivity; the cast throws otherwise.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds2.P5, container, false);
        hideKeyboard();
        return rootView;
    }

    private class PrinterSearchCallback implements TaskCallback {

        /**
         * Port details from this search, indexed like showPrinterChoices so that a dialog pick
         * maps back to its port.
         */
        private ArrayList<PortInfo> searchUsbPrinters = null;
        private String[] showPrinterChoices;

        @Override
        public void doInBackground() {
            // The search is scheduled to start 5000 ms later on its own single thread, and get()
            // below blocks this method until it has run, so each search takes at least five
            // seconds.
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            final Future<?> usbSearchResourceFuture = scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the search throws StarIOPortException, showPrinterChoices stays null
                        // and onPostExecute shows the u9 message instead of a list.
                        searchUsbPrinters = StarIOPort.searchPrinter("USB:", activity);
                        showPrinterChoices = new String[searchUsbPrinters.size()];
                        for (int i = 0; i < searchUsbPrinters.size(); i++) {
                            PortInfo info = searchUsbPrinters.get(i);
                            info.getPortName();
                            info.getModelName();
                            // The choices list model names only.
                            showPrinterChoices[i] = info.getModelName();
                        }
                    } catch (StarIOPortException e) {
                        e.printStackTrace();
                    }
                }
            }, 5000, TimeUnit.MILLISECONDS);


            try{
                usbSearchResourceFuture.get();
            }catch(InterruptedException | ExecutionException e){
                e.printStackTrace();
            }
            scheduledExecutorService.shutdown();
        }

        @Override
        public void onPostExecute() {
            // An empty result and a failed search both end in the long toast.
            if (showPrinterChoices != null && showPrinterChoices.length > 0) {
                // The dialog starts with the first entry checked; picking entry i stores that
                // port's name and model on printer and shows the model in the form.
                SingleChoiceDialog choiceDialog = new SingleChoiceDialog(activity, showPrinterChoices, 0);
                choiceDialog.setTitle(StringIds.Gg);
                choiceDialog.setListener((i) -> {
                    final PortInfo info = searchUsbPrinters.get(i);
                    printer.setUsbName(info.getPortName());
                    printer.setModel(info.getModelName());
                    modelEdit.setText(printer.getModel());
                });
                choiceDialog.show();

            }
            else {
                Toast.makeText(activity, getString(StringIds.u9), Toast.LENGTH_LONG).show();
            }
        }
    }
}
