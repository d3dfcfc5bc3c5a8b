/*
 * Shows the expenses between a start and an end date, optionally filtered to one category, with
 * their count and total, and lets the user add, edit, delete, reload, export to CSV and print
 * them. Queries and changes go through the ExpenseListTasks presenter, and the results come back
 * through the public callbacks onExpensesLoaded, onExpenseSaved, onExpenseAmountChanged,
 * onExpensesChanged, onExpensesCleared, setCategories, setItems and setCashCloseOut. Each expense
 * callback replaces or clears the shared expenses list, and updateSummary then redraws from it.
 * Spinner position 0 is the all-categories entry, so every query maps spinner position p to
 * categories index p - 1. onCreate sets up views and the default dates, and onResume then starts
 * the loading.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import app.presenter.ExpenseListTasks;
import app.csv.CsvWriter;
import app.ui.helpers.NumberFormatter;
import app.util2.CrashReporter;
import app.res.ids.StringResIds;
import dialog.MessageDialog;
import dialog.PromptDialog;

import task.PrintTask;
import task.TaskCallback;

import app.util2.DateFormatter;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.ExpenseAdapter2;

import dialog.DialogBase;
import app.dialog2.ExpenseEditDialog;

import app.print.ReceiptPrinter;
import print.ErrorCodes;
import datetime.TimeFormatter;

import ui.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpExpenseListActivity extends BaseMvpActivity<OpExpenseListActivity, ExpenseListTasks>
        implements AdapterView.OnItemClickListener {

    /**
     * Used from the background thread in PrintExpenseTask.doInBackground to print a single
     * expense.
     */
    private ReceiptPrinter printHelper;

    /**
     * Read once from AppSettings in onCreate and used only to display startDate and endDate in the
     * two date fields.
     */
    private String dateFormat;
    private String timeFormat;
    /**
     * Raw "date time" strings built by the pickers as date + " " + time; these are passed
     * unformatted to the presenter, while the edit texts show formatted copies.
     */
    String startDate;
    String endDate;
    private NumberFormatter currencyFormatter;

    private RecyclerView recyclerView;
    private TextView countView;
    private TextView totalView;
    private TextView emptyView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    Spinner categorySpinner;
    private LinearLayout headerLayout;
    private LinearLayout totalContainer;

    /**
     * Amount of the expense most recently opened from the list, stored before its dialog opens;
     * onExpenseAmountChanged compares against it to decide whether to print.
     */
    private double lastAmount;
    private POSApp app;
    private User user;
    /**
     * Null until setCategories runs; entry i backs spinner position i + 1.
     */
    List<ExpenseCategory> categories;
    private List<ExpenseItem> items;
    private List<Expense> expenses;
    private ExpenseAdapter2 adapter;
    private AppSettings settings;
    private POSPrinterSetting printerSetting;
    /**
     * Set through setCashCloseOut; an id of 0 blocks adding pay-in/out expenses in
     * showExpenseDialog.
     */
    private CashCloseOut cashCloseOut;
    private Company company;
    /**
     * Backing list of the spinner adapter, rebuilt by updateCategorySpinner.
     */
    private List<String> categoryNames;
    private FlexboxLayout summaryLayout;

    /**
     * Writes one header row and then one row per expense, in list order, to a CSV in the cache
     * directory, and emails it as an attachment to the company address. The amount column is the
     * double concatenated to a string, so 12.5 becomes "12.5". The file name is "Expense_" plus
     * startDate formatted as yyyy_MM_dd. With no expenses it only shows a toast. An IOException is
     * recorded by CrashReporter and the user sees nothing.
     */
    private void exportCsv() {
        if (expenses.isEmpty()) {
            Toast.makeText(this, StringResIds.noRecord, Toast.LENGTH_LONG).show();
            return;
        }
        List<String[]> listData = new ArrayList<>();
        listData.add(new String[]{getString(StringResIds.headerTime),
                getString(StringIds.headerItem), getString(StringIds.headerCategory),
                getString(StringResIds.headerAmount), getString(StringIds.remark)});
        for (Expense item : expenses) {
            listData.add(new String[]{item.getTime(), item.getItemName(), item.getCategoryName(), item.getAmount() + "", item.getRemark()});
        }
        String fileName = null;
        try {
            fileName = "Expense_" + TimeFormatter.format(startDate, "yyyy_MM_dd");
            String filePath = getCacheDir().getPath() + "/" + fileName + ".csv";
            CsvWriter.write(filePath, null, listData);
            FeatureUtil.sendEmailWithAttachment(this, filePath,
                    new String[]{company.getEmail()}, company.getName() + " - " + fileName);
        } catch (IOException e) {
            CrashReporter.recordError(e);
        }
    }

    /**
     * Looks up the views and registers this activity as the click listener for both date fields
     * and the search button, so those clicks arrive in onClick.
     */
    private void bindViews() {
        headerLayout = findViewById(ResourceIds.headerLayout);
        totalContainer = findViewById(ResourceIds.totalContainer);
        recyclerView = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        emptyView = findViewById(ResourceIds.emptyView);
        startDateEdit = findViewById(ResourceIds.startDateEdit);
        endDateEdit = findViewById(ResourceIds.endDateEdit);
        categorySpinner = findViewById(ResourceIds.categorySpinner);
        Button searchBtn = findViewById(ResourceIds.searchButton);
        countView = findViewById(ResourceIds.countView);
        totalView = findViewById(ResourceIds.totalView);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

    }

    private void openCategorySettings() {
        Intent intent = new Intent(this, SettingExpenseCategoryActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing unless the default printer setting is enabled. Otherwise it runs a PrintTask on
     * AsyncTask's thread pool executor, which keeps it from queueing behind other tasks on the
     * serial executor.
     */
    private void printSummary() {
        if (printerSetting.isEnable()) {
            AsyncTask<Void, Void, Void> task = new PrintTask(
                    new PrinterSettingTask(this, printerSetting), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * Picks the end date and then passes it with startDate to DateTimeHelper.confirmDateRange.
     * endDate and its field change only on confirm. On cancel the picker opens again, so the user
     * keeps choosing until a date is confirmed or the picker itself is dismissed.
     */
    private void showDateRangeDialog() {
        DateTimeHelper.showDateRangePicker(endDate, this,
                (date, time) -> DateTimeHelper.confirmDateRange(date + " " + time, startDate, this,
                        new DateTimeHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                endDate = date + " " + time;
                                endDateEdit.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
                            }

                            @Override
                            public void onCancel() {
                                showDateRangeDialog();
                            }
                        }));
    }

    /**
     * Must run after bindViews, because it fills headerLayout, and before updateSummary, which
     * uses the summaryLayout reference kept here. removeAllViews stops a second call from stacking
     * another header.
     */
    private void setupHeader() {
        headerLayout.removeAllViews();
        View headerView = LayoutInflater.from(this).inflate(LayoutIds2.expenseSummaryHeader,
                headerLayout, false);
        View payIn = headerView.findViewById(ResourceIds.payIn);
        summaryLayout = headerView.findViewById(ResourceIds.summaryLayout);
        // The pay-in view from the shared header layout is hidden on this screen.
        payIn.setVisibility(View.GONE);
        headerLayout.addView(headerView);
    }


    /**
     * Called from the no-category prompt in onOptionsItemSelected once the user confirms.
     */
    void openCategorySettingsConfirmed() {
        openCategorySettings();
    }

    /**
     * Any failure is captured inside PrintExpenseTask and shown as a toast after the task
     * finishes.
     */
    private void printExpense(Expense expense) {
        AsyncTask<Void, Void, Void> task = new PrintTask(new PrintExpenseTask(expense), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * An empty category name means no category filter. For example, spinner position 2 queries
     * categories.get(1). While categories is still null the selection is ignored and all
     * categories are queried.
     */
    private void loadExpensesFiltered() {
        String categoryName = "";
        if (categories != null && categorySpinner.getSelectedItemPosition() != 0) {
            categoryName = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
        }
        presenter.queryExpenses(startDate, endDate, categoryName);
    }

    /**
     * Reached only from the reload menu item after its confirmation prompt; it passes the current
     * range and category filter to presenter.deleteExpenses.
     */
    void reloadExpenses() {
        String categoryName = "";
        if (categorySpinner.getSelectedItemPosition() != 0) {
            categoryName = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
        }
        presenter.deleteExpenses(startDate, endDate, categoryName);
    }

    /**
     * Uses the id of the application's default printer setting as the key for the cash close-out
     * query.
     */
    private void loadCashCloseOut() {
        presenter.loadCashClose(app.getDefaultPrinterSetting().getId());
    }

    /**
     * Rebuilds the names from categories and then puts the all-categories label at index 0, which
     * shifts every category one position down in the spinner. The contains check keeps that label
     * from being added twice.
     */
    private void updateCategorySpinner() {
        categoryNames.clear();
        if (!categories.isEmpty()) {
            for (ExpenseCategory category : categories) {
                categoryNames.add(category.getCategoryName());
            }
        }
        // position 0 of the spinner is the "all categories" entry
        if (!categoryNames.contains(getString(StringResIds.allCategory))) {
            new ExpenseCategory()
                    .setCategoryName(getString(StringResIds.allCategory));
            categoryNames.add(0, getString(StringResIds.allCategory));
        }
        // A new adapter is set on each call, so the spinner reflects the rebuilt list.
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                categoryNames));
    }

    /**
     * Issues four independent presenter requests: the expenses for the current range and filter,
     * the cash close-out, the expense items and the categories.
     */
    private void loadAll() {
        loadExpensesFiltered();
        presenter.loadCashClose(app.getDefaultPrinterSetting().getId());
        presenter.loadExpenseItems();
        presenter.loadExpenseCategories();
    }

    /**
     * A null entity opens the dialog for a new expense. categories and items supply its choices,
     * so both should already be loaded.
     */
    private void showExpenseDialog(@Nullable Expense entity) {
        ExpenseEditDialog expenseDialog = new ExpenseEditDialog(this, entity, categories, items);
        expenseDialog.setSaveListener(new DialogBase.ItemSaveListener<Expense>() {
            @Override
            public void onSave(Expense item) {
                // An id of 0 marks an unsaved expense, so it is added. Otherwise the existing
                // expense is updated. Both calls carry the current range and category filter.
                if (item.getId() == 0) {
                    // Pay-in/out expenses need an open cash close-out, meaning a non-zero id.
                    // Without one, nothing is saved and a toast explains why.
                    if (item.isPayInOut() && cashCloseOut.getId() == 0) {
                        Toast.makeText(OpExpenseListActivity.this,
                                StringIds.cashCloseOutRequired, Toast.LENGTH_LONG).show();
                        return;
                    }
                    String categoryName = "";
                    if (categorySpinner.getSelectedItemPosition() != 0) {
                        categoryName = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                    }
                    presenter.addExpense(item, cashCloseOut.getId(), startDate, endDate, categoryName);
                } else {
                    String categoryName = "";
                    if (categorySpinner.getSelectedItemPosition() != 0) {
                        categoryName = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                    }
                    presenter.updateExpense(item, startDate, endDate, categoryName);
                }
            }
        });
        expenseDialog.setDeleteListener(new DialogBase.ItemDeleteListener() {
            @Override
            public void onDelete() {
                // The delete runs only after the confirmation prompt. It uses the entity the
                // dialog was opened with, which is never null when an existing expense is being
                // edited.
                PromptDialog.showTextResource(OpExpenseListActivity.this, getTitle(), StringIds.confirmDelete,
                        () -> performDelete(entity));
            }
            private void performDelete(Expense entity) {
                String categoryName = "";
                if (categorySpinner.getSelectedItemPosition() != 0) {
                    categoryName = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                }
                // The long id is cast to int for the presenter call.
                presenter.deleteExpense((int) entity.getId(), startDate, endDate, categoryName);
            }
        });
        expenseDialog.show();
    }

    /**
     * Counts and sums the list. For example, amounts 10.0 and 2.5 show a count of "2" and a total
     * of 12.5 formatted with the company currency settings. An empty list hides the summary and
     * total and shows the empty view.
     */
    private void updateSummary() {
        if (!expenses.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            countView.setText(expenses.size() + "");
            double total = 0;
            for (Expense item : expenses) {
                total += item.getAmount();
            }
            summaryLayout.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(summaryLayout);
            totalContainer.setVisibility(View.VISIBLE);
            totalView.setText(currencyFormatter.format(total));
        } else {
            summaryLayout.setVisibility(View.GONE);
            totalContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter and its listeners are created on the first call only. Later calls hand the
        // new list to the same adapter and refresh it.
        if (adapter == null) {
            adapter = new ExpenseAdapter2(this, expenses);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll asks the adapter to recompute its rows' flex layouts.
                    adapter.refreshFlexLayouts();
                }
            });
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    lastAmount = expenses.get(position).getAmount();
                    showExpenseDialog(expenses.get(position));
                }
            });
        } else {
            adapter.setExpenses(expenses);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a newly added expense. The summary prints whenever the printer is enabled, and the
     * single expense prints only when the expense-print setting is on as well.
     */
    public void onExpenseSaved(List<Expense> data, Expense entity) {
        this.expenses = data;
        updateSummary();
        printSummary();
        if (settings.isUseExpensePrint() && printerSetting.isEnable()) {
            printExpense(entity);
        }
    }

    @Override
    protected ExpenseListTasks createPresenter() {
        return new ExpenseListTasks(this);
    }

    /**
     * Nothing prints when the amount equals lastAmount. lastAmount is set in the item click
     * handlers, before the dialog opens.
     */
    public void onExpenseAmountChanged(List<Expense> data, Expense entity) {
        this.expenses = data;
        updateSummary();
        if (entity.getAmount() != lastAmount) {
            printSummary();
            if (settings.isUseExpensePrint() && printerSetting.isEnable()) {
                printExpense(entity);
            }
        }
    }
    /**
     * Replaces the list and redraws; the only difference from onExpensesChanged is the name the
     * presenter calls.
     */
    public void onExpensesLoaded(List<Expense> data) {
        this.expenses = data;
        updateSummary();
    }

    public void onExpensesChanged(List<Expense> data) {
        this.expenses = data;
        updateSummary();
    }

    /**
     * Clears the current list in place rather than replacing it, so the adapter, which holds that
     * list, shows it empty after updateSummary.
     */
    public void onExpensesCleared() {
        this.expenses.clear();
        updateSummary();
    }

    /**
     * Changing categories rebuilds the spinner entries.
     */
    public void setCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
        updateCategorySpinner();
    }

    /**
     * Items are only stored; they feed the expense dialog and the empty check in
     * onOptionsItemSelected.
     */
    public void setItems(List<ExpenseItem> items) {
        this.items = items;
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * The start date is stored as soon as it is picked, without the range confirmation that the
     * end date goes through. Changing a date does not query by itself; the search button does.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.startDateEdit) {
            DateTimeHelper.showDateRangePicker(startDate, this,
                    (date, time) -> {
                        startDate = date + " " + time;
                        startDateEdit.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
                    });

        } else if (v.getId() == ResourceIds.endDateEdit) {
            showDateRangeDialog();

        } else if (v.getId() == ResourceIds.searchButton) {
            loadExpensesFiltered();
        }
    }

    /**
     * settings must exist before the formats are read, and bindViews must run before setupHeader
     * and before the date fields are filled. The default range comes from
     * DateTimeHelper.getBusinessHoursRange, with index 0 as the start and index 1 as the end. Data
     * is not loaded here; onResume does it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleExpense);
        setContentView(LayoutIds2.activityExpenseList);
        ViewUtil.hideKeyboard(findViewById(ResourceIds.rootLayout));
        settings = new AppSettings(this);
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();
        app = POSApp.getInstance();
        company = app.getCompany();
        currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        printerSetting = app.getDefaultPrinterSetting();
        printHelper = new ReceiptPrinter(this);
        user = app.getCurrentUser();
        categoryNames = new ArrayList<>();
        bindViews();
        setupHeader();
        String[] dateRange = DateTimeHelper.getBusinessHoursRange();
        startDate = dateRange[0];
        endDate = dateRange[1];
        startDateEdit.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endDateEdit.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    /**
     * The category, add and reload items are each removed unless app.hasRight grants code 1008
     * with the matching value of 2, 4 or 16. The export item is not checked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StyleIds.expenseListMenu, menu);
        if (!app.hasRight(1008, 2)) {
            menu.removeItem(ResourceIds.menuCategory);
        }
        if (!app.hasRight(1008, 4)) {
            menu.removeItem(ResourceIds.menuAdd);
        }
        if (!app.hasRight(1008, 16)) {
            menu.removeItem(ResourceIds.menuReload);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Expense expense = expenses.get(position);
        lastAmount = expense.getAmount();
        showExpenseDialog(expense);
    }

    /**
     * Adding requires at least one category and one item; otherwise the user is prompted to open
     * category settings. When the feature check fails, FeatureUtil.openInStore is called with the
     * same feature id instead of opening the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuAdd) {
            if (categories.isEmpty() || items.isEmpty()) {
                MessageDialog.showTextWithListener(this, getTitle(), StringIds.noCategoryPrompt,
                        () -> openCategorySettingsConfirmed());
            } else {
                if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.report.expense", this, "rest_expense")) {
                    showExpenseDialog(null);
                } else {
                    FeatureUtil.openInStore(this, "com.dormevo.ixvovex.report.expense");
                }
            }
        } else if (item.getItemId() == ResourceIds.menuCategory) {
            openCategorySettings();
        } else if (item.getItemId() == ResourceIds.menuReload) {
            PromptDialog.showResources(this, StringIds.titleExpense, StringIds.confirmReload,
                    () -> reloadExpenses());
        } else if (item.getItemId() == ResourceIds.menuExport) {
            exportCsv();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to this screen, so changes made in category settings appear when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCashCloseOut();
        loadAll();
    }

    /**
     * Prints one expense through PrintTask. doInBackground records 0 on success or ErrorCodes'
     * code for the exception. onPostExecute then shows a toast only for a non-zero code, which
     * Toast.makeText's int overload treats as a string resource id.
     */
    private class PrintExpenseTask implements TaskCallback {
        private final Expense expense;
        private int errorCode;

        PrintExpenseTask(Expense expense) {
            this.expense = expense;
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                Toast.makeText(OpExpenseListActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                // Prints with the current user's account.
                printHelper.printExpense(printerSetting, expense, user.getAccount());
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
        }

    }

}
