/*
 * Shows the pay-in and pay-out records of the current shift with a summary of the shift's start
 * time and start amount. It lets the user add, edit and remove records, start a new shift with a
 * start amount, open the drawer and print slips. The host must be OpCashInOutActivity, which
 * supplies the CashInOutTask presenter in onActivityCreated. onResume and the Save button ask that
 * presenter to load a close-out, passing the type spinner's index. The public methods
 * bindCashCloseOut, updateSummary, onCashInOutAdded, onCashInOutUpdated and refreshSelection are
 * called from outside this class to fill the list and summary, react to saved records and reload.
 * cashCloseOut, startDateTime and lastAmount are state shared between these methods and the
 * dialogs.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.OpCashCloseOutActivity;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.PrinterSettingTask;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CashInOutAdapter;
import app.presenter.CashInOutTask;
import com.dormevo.ixvovex.StringIds;
import app.res.ids.StringResIds;
import app.ui.helpers.NumberFormatter;
import app.util2.CrashReporter;
import dialog.PromptDialog;
import app.dialog2.BaseDialog2;
import app.dialog2.CashInOutDialog2;
import app.dialog2.CashInOutDialog;
import app.print.ReceiptPrinter;
import print.ErrorCodes;
import task.PrintTask;
import task.TaskCallback;

/**
 * This is a fragment listing the cash in and cash out records of the current shift.
 *
 */
public class CashInOutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity cast in onAttach; used as the context for dialogs, adapters and print tasks,
     * and to reach the presenter and navigation calls.
     */
    private OpCashInOutActivity activity;
    private Spinner typeSpinner;
    private RecyclerView recyclerView;
    private TextView emptyView, summaryView;
    /**
     * Type spinner index stored when Save is pressed; -1 means none yet, and restoreSelection then
     * loads with index 0. It survives recreation through onSaveInstanceState.
     */
    private int selectedPosition = -1;

    /**
     * Records currently shown; onCashInOutClicked indexes it with the clicked position, so it must
     * stay in step with the adapter built in showCashInOuts.
     */
    private List<CashInOut> cashInOuts;
    private NumberFormatter currencyFormatter;
    private User user;
    private POSPrinterSetting printerSetting;
    /**
     * Close-out now on screen; an id of 0 marks a shift not yet started, and its id and drawer id
     * are passed to the presenter for saves, removals and reloads.
     */
    private CashCloseOut cashCloseOut;
    private AppSettings settingsHelper;
    /**
     * Amount of the record last opened for editing, compared in onCashInOutUpdated to decide
     * whether the drawer opens and a slip prints.
     */
    private double lastAmount;
    /**
     * Shift start as unformatted "date time" text, set in bindCashCloseOut or updateSummary;
     * showTransactionDialog compares new records against it, so it must be set before a pay-in or
     * pay-out dialog returns.
     */
    private String startDateTime;
    private CashInOutTask presenter;
    private ReceiptPrinter printer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        activity = (OpCashInOutActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, restore the bound close-out and spinner index written by
        // onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            cashCloseOut = savedInstanceState.getParcelable("cashCloseOut");
            selectedPosition = savedInstanceState.getInt("selectedItemPosition");
        }
        settingsHelper = new AppSettings(context);
        // Currency sign, position and decimal places come from the company settings, so every
        // amount on this screen uses one format.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(),company.getCurrencyPosition(),company.getDecimalPlace());
        user = app.getCurrentUser();
        printerSetting = app.getDefaultPrinterSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentCashInOut, container, false);
        typeSpinner = view.findViewById(ViewIds.spinnerType);
        summaryView = view.findViewById(ViewIds.tvSummary);
        emptyView = view.findViewById(ViewIds.tvEmpty);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        Button btnSave = view.findViewById(ViewIds.btnSave);
        btnSave.setOnClickListener(this);
        // init Spinner
        initTypeSpinner();
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, using the saved type index or
        // 0.
        restoreSelection();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cashCloseOut", cashCloseOut);
        outState.putInt("selectedItemPosition", selectedPosition);

    }

    /**
     * The drawer opens, and a slip prints if enabled, only when the saved amount differs from
     * lastAmount. For example, a record opened at 50 and saved at 60 prints, while one saved again
     * at 50 only reloads. The list is reloaded either way.
     */
    public void onCashInOutUpdated(CashInOut cashInOut) {
        if (lastAmount != cashInOut.getAmount()) {
            openCashDrawer();
            if (settingsHelper.isUseCashInOutPrint() && printerSetting.isEnable()) {
                PrintCashInOutTask printTask = new PrintCashInOutTask(cashInOut);
                new PrintTask(printTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
        restoreSelection();
    }

    public void onCashInOutAdded(CashInOut cashInOut) {
        // prompt open cash drawer if enable.
        openCashDrawer();
        // A slip prints only when cash-in-out printing is on in the app settings and the default
        // printer is enabled; the job runs through PrintTask on the thread-pool executor.
        if (settingsHelper.isUseCashInOutPrint() && printerSetting.isEnable()) {
            PrintCashInOutTask printTask = new PrintCashInOutTask(cashInOut);
            new PrintTask(printTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        restoreSelection();
    }

    private void openCashDrawer() {
        // No drawer command is sent while the default printer is disabled.
        if (printerSetting.isEnable()) {
            TaskCallback openTask = new PrinterSettingTask(activity, printerSetting);
            new PrintTask(openTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Unlike bindCashCloseOut, leaves the list and the new-shift check alone. The start time comes
     * from cashCloseOut but the start amount from preCashCloseOut.
     */
    public void updateSummary(CashCloseOut cashCloseOut, CashCloseOut preCashCloseOut) {
        this.cashCloseOut = cashCloseOut;

        // Kept unformatted for the string comparison in showTransactionDialog; only the displayed
        // copy is formatted.
        startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();

        // An empty start date means no start is recorded, so placeholder text is shown instead of
        // a formatted time.
        String startTime = getString(StringIds.emptyStartTime);
        if (!TextUtils.isEmpty(cashCloseOut.getStartDate())) {
            startTime = DateFormats.formatDateTime(startDateTime, language, dateFormatPattern);
        }

        summaryView.setText(getString(StringIds.startTime) + ":" + startTime + "\n"
                + getString(StringIds.startAmount) + ":"
                + currencyFormatter.format(preCashCloseOut.getStartAmount()) + "  ");

    }

    /**
     * A new adapter is created on every call; an empty list hides the RecyclerView and shows the
     * empty text instead.
     */
    private void showCashInOuts(List<CashInOut> cashInOuts) {
        this.cashInOuts = cashInOuts;
        if (!cashInOuts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            CashInOutAdapter adapter = new CashInOutAdapter(activity, cashInOuts);
            adapter.setOnItemClickListener(new app.ui.IndexSelectionCallback(this));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the list and summary from a loaded close-out, then starts the shift-start flow when
     * the close-out has not been saved yet.
     */
    public void bindCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;

        startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();

        String startTime = getString(StringIds.emptyStartTime);
        if (!TextUtils.isEmpty(cashCloseOut.getStartDate())) {
            startTime = DateFormats.formatDateTime(startDateTime, language,dateFormatPattern);
        }

        this.cashInOuts = cashCloseOut.getCashInOutList();
        showCashInOuts(cashInOuts);

        summaryView.setText(getString(StringIds.startTime) + ":" + startTime + "\n"
                + getString(StringIds.startAmount) + ":"
                + currencyFormatter.format(cashCloseOut.getStartAmount()) + "  ");

        // if a new shift, need to input start amount.
        if (cashCloseOut.getId() == 0) {
            // Without this right the user cannot start a shift, so the screen closes instead of
            // staying on a shift with no start amount.
            if (!app.hasRight(1009,4)) {
                Toast.makeText(context, StringResIds.msgNoPermission, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            CashInOutDialog2 dialog = new CashInOutDialog2(activity);
            // Not cancelable, so the only way past it is submitting a start amount, which goes to
            // presenter.submitCashCloseOut.
            dialog.setCancelable(false);
            dialog.setResultListener(new CashInOutDialog2.CashSubmitListener() {
                @Override
                public void onSubmit(CashCloseOut closeOut) {
                    presenter.submitCashCloseOut(closeOut);
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The menu is tied to the view lifecycle and appears only while RESUMED, so it goes away
        // with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuCashInOut, menu);

                // Items are removed after inflation according to rights: pay in and pay out share
                // one check, close out has another, and the close-out list item is kept for every
                // user.
                if (!app.hasRight(1009,4)) {
                    menu.removeItem(ViewIds.menuPayIn);
                    menu.removeItem(ViewIds.menuPayOut);
                }
                if (!app.hasRight(1009,2)) {
                    menu.removeItem(ViewIds.menuCloseOut);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == ViewIds.menuCloseOutList) {
                    activity.openCloseOutList();
                    return true;
                }
                if (item.getItemId() == ViewIds.menuPayIn) {
                    // When the pay-in-out feature is off, its feature page opens instead of the
                    // dialog; 1 is the transaction type passed for pay in and 2 for pay out.
                    if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.payinout", activity, "rest_cash_in_out")) {
                        showTransactionDialog(1);
                    } else {
                        FeatureUtil.openFeaturePage(activity, "com.dormevo.ixvovex.feature.payinout");
                    }
                    return true;
                }

                if (item.getItemId() == ViewIds.menuPayOut) {
                    if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.payinout", activity, "rest_cash_in_out")) {
                        showTransactionDialog(2);
                    } else {
                        FeatureUtil.openFeaturePage(activity, "com.dormevo.ixvovex.feature.payinout");
                    }
                    return true;
                }

                if (item.getItemId() == ViewIds.menuCloseOut) {
                    Intent intent=new Intent(activity,OpCashCloseOutActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        activity.setTitle(StringIds.cashInOut);
        printer = new ReceiptPrinter(activity);
        // presenter is set only here, so the presenter calls from onResume, the dialogs and the
        // Save button depend on this method having run.
        presenter = activity.getPresenter();


    }

    /**
     * Opens an empty record dialog of the given type and saves its result against the bound
     * close-out id.
     */
    private void showTransactionDialog(final int tranxType) {

        CashInOutDialog dialog = new CashInOutDialog(activity, null, tranxType);
        dialog.setDataCallback(new BaseDialog2.DataCallback<CashInOut>() {
            @Override
            public void onResult(CashInOut item) {
                // if item date is later than start date, that means can add.
                String itemDateTime = item.getDate() + " " + item.getTime();
                // The comparison is by characters, not parsed times; a record stamped exactly at
                // the shift start is accepted, and an earlier one is rejected with a toast.
                if (itemDateTime.compareTo(startDateTime) >= 0) {
                    presenter.saveCashInOut(item, cashCloseOut.getId());
                } else {
                    Toast.makeText(activity, StringIds.errorDateBeforeStart, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    private void saveSelection() {
        selectedPosition = typeSpinner.getSelectedItemPosition();
        // Loads the close-out of the drawer with the entries of the chosen type, so cashCloseOut must already be
        // bound when Save is pressed.
        presenter.loadCashCloseOut((int) cashCloseOut.getDrawerId(), selectedPosition);
    }

    /**
     * Both branches load with the default printer setting's id and differ only in the index: with
     * selectedPosition 3 it loads index 3, and with -1 it loads index 0.
     */
    private void restoreSelection() {
        if (selectedPosition == -1) {
            presenter.loadCashCloseOut(app.getDefaultPrinterSetting().getId(), 0);
        } else {
            presenter.loadCashCloseOut(app.getDefaultPrinterSetting().getId(), selectedPosition);
        }
    }

    private void initTypeSpinner() {

        // Positions 0 to 4 are the values sent to presenter.loadCashCloseOut, so reordering these
        // options changes what each selection means.
        List<String> options = new ArrayList<>();
        options.add(0, getString(StringResIds.typeFilterFirst));
        options.add(1, getString(StringIds.cashInOut));
        options.add(2, getString(StringIds.typeFilterThird));
        options.add(3, getString(StringIds.typeFilterFourth));
        options.add(4, getString(StringIds.typeFilterFifth));

        typeSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, options));
    }

    /**
     * Static entry for CashInOutConfirmListener: the delete that the edit dialog confirms.
     */
    static void deleteCashInOut(CashInOutFragment fragment, CashInOut cashInOut) {
        // Makes the same presenter call with the same ids as the confirm listener in
        // showEditDialog.
        fragment.presenter.linkCashInOut(cashInOut.getId(), fragment.cashCloseOut.getId());
    }

    /**
     * Opens the dialog filled with the record and its own type. A saved result goes to
     * updateCashInOut, and the dialog's confirm action asks once more before the removal call.
     */
    private void showEditDialog(final CashInOut cashInOut) {

        CashInOutDialog dialog = new CashInOutDialog(activity, cashInOut, cashInOut.getTranxType());
        dialog.setDataCallback(new BaseDialog2.DataCallback<CashInOut>() {
            @Override
            public void onResult(CashInOut item) {
                presenter.updateCashInOut(item);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void deleteItem(CashInOut cashInOut) {
                presenter.linkCashInOut(cashInOut.getId(), cashCloseOut.getId());
            }

            @Override
            public void onConfirm() {
                // The removal runs in the callback given to the prompt, not directly in onConfirm.
                PromptDialog.showResources(
                        activity,
                        StringIds.cashInOut,
                        StringIds.confirmDelete,
                        () -> deleteItem(cashInOut));
            }
        });
        dialog.show();
    }

    public void onCashInOutClicked(int position) {
        // Takes the position as an index into the list last shown. lastAmount is recorded before
        // editing so onCashInOutUpdated can tell whether the amount changed.
        final CashInOut cashInOut = cashInOuts.get(position);
        lastAmount = cashInOut.getAmount();

        showEditDialog(cashInOut);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; only the Save button is handled here.
        super.onClick(view);
        if (view.getId() == ViewIds.btnSave) {
            saveSelection();
        }
    }

    /**
     * Public entry for reloading with the current type index.
     */
    public void refreshSelection() {
        restoreSelection();
    }

    /**
     * Prints one pay-in or pay-out slip. doInBackground records an error resource id and
     * onPostExecute shows it; 0 means success.
     */
    private class PrintCashInOutTask implements TaskCallback {

        private final CashInOut cashInOut;
        private int errorResId;

        PrintCashInOutTask(CashInOut cashInOut) {
            this.cashInOut = cashInOut;
        }

        @Override
        public void onPostExecute() {
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                POSPrinterSetting prtSet = printerSetting.clone();
                // The drawer flag is cleared on the setting object used for this print, because
                // the drawer is opened by the separate openCashDrawer task.
                prtSet.setEnableDrawer(false);
                printer.printCashInOut(prtSet, cashInOut, user.getAccount());
                // Reset to 0 on success, so a toast appears only after a failed print.
                errorResId = 0;
            } catch (Exception e) {
                // Any exception is mapped to a message resource and reported, so a print failure
                // ends as a toast rather than an exception.
                errorResId = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
        }
    }

}
