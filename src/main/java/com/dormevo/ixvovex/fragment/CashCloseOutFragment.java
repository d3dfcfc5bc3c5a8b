/*
 * Shows one saved cash close-out: its drawer, start and end times, cash amounts, note and the list
 * of cash in and out entries. The record comes from saved state under "bean" or, on first
 * creation, from the "closeOut" argument, and is written back under "bean". onCreate also reads
 * the currency formatter, current user and default printer setting, and onCreateView finds the
 * views. onActivityCreated then installs the menu, takes the presenter from the host activity,
 * creates the printer and fills the views. The menu offers a confirmed delete and a print, each
 * kept only when the user holds the matching right.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.CashInOutAdapter;

import app.util2.DateFormatter;

import dialog.PromptDialog;

import app.presenter.CashInOutTask;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

import app.util2.CrashReporter;

import com.dormevo.ixvovex.StringIds;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.NumberFormatter;

public class CashCloseOutFragment extends BaseFragment {

    /**
     * Created in onActivityCreated; the print menu action uses it on a background thread.
     */
    private ReceiptPrinter printService;

    /**
     * Taken from the host activity; deletes go through it by record id.
     */
    private CashInOutTask presenter;
    /**
     * Default printer setting read in onCreate; its enable flag decides whether print stays in the
     * menu, and each print works on a clone of it.
     */
    private POSPrinterSetting printerSetting;
    private User user;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView inAmountText;
    private TextView outAmountText;
    private TextView startAmountText;
    private TextView endAmountText;
    private TextView endCashTotalText;
    private TextView cashSaleText;
    private TextView overShortText;
    private TextView noteText;

    private RecyclerView cashInOutList;
    private TextView emptyView;

    /**
     * The record on display; it must be non-null by onActivityCreated, because bindCloseOut reads
     * it unconditionally.
     */
    private CashCloseOut closeOut;

    private NumberFormatter currencyFormatter;
    private TextView drawerNameText;

    private OpCashInOutActivity activity;

    /**
     * confirmDelete calls this from the dialog's confirm action.
     */
    public void deleteCloseOut() {
        presenter.deleteCashCloseOut(closeOut.getId());
    }

    private void bindCloseOut() {
        // An empty note hides its row; this method never makes the row visible, so otherwise it
        // keeps the visibility set by the layout.
        if (TextUtils.isEmpty(closeOut.getNote())) {
            noteText.setVisibility(View.GONE);
        }
        drawerNameText.setText(closeOut.getDrawerName());
        // Each line is a localized label, a space and then the value; times combine the date in
        // the current language with the time in dateFormatPattern.
        startTimeText.setText(context.getString(StringIds.startTime) + " " + DateFormats
                .formatDate(closeOut.getStartDate(), language) + " " + DateFormats.formatTime(closeOut.getStartTime(),
                dateFormatPattern));
        endTimeText.setText(context.getString(StringIds.endTime) + " " + DateFormats
                .formatDate(closeOut.getEndDate(), language) + " " + DateFormats.formatTime(closeOut.getEndTime(),
                dateFormatPattern));
        // Amounts go through currencyFormatter, so sign placement and decimals follow the company
        // settings.
        inAmountText.setText(context.getString(StringIds.cashIn) + " " + currencyFormatter.format(closeOut.getInAmount()));
        outAmountText
                .setText(context.getString(StringIds.cashOut) + " " + currencyFormatter.format(closeOut.getOutAmount()));
        startAmountText
                .setText(context.getString(StringIds.startAmount) + " " + currencyFormatter.format(closeOut.getStartAmount()));
        endAmountText
                .setText(context.getString(StringIds.endAmount) + " " + currencyFormatter.format(closeOut.getEndAmount()));
        cashSaleText
                .setText(context.getString(StringIds.cashSale) + " " + currencyFormatter.format(closeOut.getCashSaleAmount()));
        endCashTotalText
                .setText(context.getString(StringIds.endCashTotal) + " " + currencyFormatter.format(closeOut.getEndCashTotal()));
        overShortText
                .setText(context.getString(StringIds.overShort) + " " + currencyFormatter.format(closeOut.getOverShortAmount()));
        noteText.setText(closeOut.getNote());

        // The entry list must be non-null; an empty list shows emptyView in place of the list.
        if (!closeOut.getCashInOutList().isEmpty()) {
            emptyView.setVisibility(View.GONE);
            cashInOutList.setVisibility(View.VISIBLE);
            cashInOutList.setAdapter(new CashInOutAdapter(activity, closeOut.getCashInOutList()));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            cashInOutList.setVisibility(View.GONE);
        }
    }

    private void confirmDelete() {
        // The delete runs only through the dialog's confirm action.
        PromptDialog.showResources(
                activity,
                StringIds.confirmTitle,
                StringIds.deleteMessage,
                () -> deleteCloseOut()
        );
    }

    public void returnToActivity() {
        activity.openCloseOutList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The menu is rebuilt whenever it is created, so the rights and the printer flag are
        // checked at that moment.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.cashCloseOut, menu);
                // Delete is removed unless app.hasRight(1009, 32) passes; print needs
                // app.hasRight(1009, 16) and an enabled printer.
                if (!app.hasRight(1009, 32)) {
                    menu.removeItem(ViewIds.menuDelete);
                }
                if (!app.hasRight(1009, 16) || !printerSetting.isEnable()) {
                    menu.removeItem(ViewIds.menuPrint);
                }
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menuDelete) {
                    confirmDelete();
                    return true;
                }

                if (menuItem.getItemId() == ViewIds.menuPrint) {
                    // Printing runs as a background task; the callback holds its outcome in
                    // errorMessageRes.
                    PrintTask printTask = new PrintTask(new TaskCallback() {
                        // Zero means success; otherwise it holds a string resource picked by
                        // ErrorCodes from the thrown exception.
                        private int errorMessageRes;

                        @Override
                        public void onPostExecute() {
                            // Shows a long toast only when the print failed.
                            if (errorMessageRes != 0) {
                                Toast.makeText(activity, errorMessageRes, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void doInBackground() {
                            try {
                                // The drawer flag is changed on the clone, so printerSetting,
                                // which the menu also reads, keeps its own flag.
                                POSPrinterSetting setting = printerSetting.clone();
                                // cash close report, do not open drawer
                                setting.setEnableDrawer(false);
                                printService.printCashCloseOut(setting, closeOut,
                                        user.getAccount());
                                // Reset to zero after a successful print.
                                errorMessageRes = 0;
                            } catch (Exception e) {
                                // Any exception becomes a message for onPostExecute and is
                                // recorded with the crash reporter; nothing is rethrown.
                                errorMessageRes = ErrorCodes.getErrorCode(e);
                                CrashReporter.recordError(e);
                            }
                        }
                    }, activity);
                    // THREAD_POOL_EXECUTOR lets the print run in parallel instead of queueing
                    // behind other AsyncTasks on the default serial executor.
                    printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    return true;
                }

                return false;
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        activity.setTitle(StringIds.cashCloseOut);

        // The presenter and printService must be ready before any menu action runs. bindCloseOut
        // needs the views from onCreateView and closeOut from onCreate, and both have run by this
        // point.
        presenter = activity.getPresenter();
        printService = new ReceiptPrinter(activity);

        bindCloseOut();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an OpCashInOutActivity, or this cast throws.
        activity = (OpCashInOutActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment shows the record it held;
        // if neither supplies one, closeOut stays null.
        if (savedInstanceState != null) {
            closeOut = savedInstanceState.getParcelable("bean");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                closeOut = bundle.getParcelable("closeOut");
            }
        }
        // The formatter, user and printer setting are read once here; the user's account is passed
        // to each print.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        user = app.getCurrentUser();
        printerSetting = app.getDefaultPrinterSetting();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentCashCloseOut, container, false);

        // Only finds the views; filling them waits for bindCloseOut in onActivityCreated.
        cashInOutList = view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(cashInOutList, activity);
        emptyView = (TextView) view.findViewById(ViewIds.emptyView);
        startTimeText = (TextView) view.findViewById(ViewIds.startTime);
        endTimeText = (TextView) view.findViewById(ViewIds.endTime);
        inAmountText = (TextView) view.findViewById(ViewIds.inAmount);
        outAmountText = (TextView) view.findViewById(ViewIds.outAmount);
        startAmountText = (TextView) view.findViewById(ViewIds.startAmount);
        endAmountText = (TextView) view.findViewById(ViewIds.endAmount);
        cashSaleText = (TextView) view.findViewById(ViewIds.cashSale);
        endCashTotalText = (TextView) view.findViewById(ViewIds.endCashTotal);
        overShortText = (TextView) view.findViewById(ViewIds.overShort);
        drawerNameText = (TextView) view.findViewById(ViewIds.drawerName);
        noteText = (TextView) view.findViewById(ViewIds.note);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate restores from.
        outState.putParcelable("bean", closeOut);
    }
}
