/*
 * Displays a list of reports passed in the arguments. The header shows the shop name, title, date
 * range, print time and user, and the reports appear in a RecyclerView. Print, share-as-image and
 * CSV export are offered from the options menu and, when showingType is not 0, also from buttons
 * in the layout. The lifecycle fixes the order: onAttach stores the activity, onCreate reads the
 * arguments and captures the print time, user and printer, onCreateView finds the views, and
 * onActivityCreated fills them and creates the printer used by all three actions. Printing runs on
 * a thread pool and reports failures by toast.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.adapter.ReportAdapter;
import ui.ViewUtil;
import app.util2.DateFormatter;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import app.print.ReceiptPrinter;
import print.ErrorCodes;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import task.TaskCallback;
import app.csv.CsvWriter;
import app.util.NumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportFragment2 extends BaseDialogFragment {
    private String account;
    private TextView accountView;
    private Activity activity;
    private TextView fromDateView;
    private POSPrinterSetting printerSetting;
    private String printTime;
    private TextView printTimeView;
    private ArrayList<Report> reports;
    private RecyclerView reportList;
    private int reportType;
    private ReceiptPrinter reportPrinter;
    private TextView shopNameView;
    private int showingType;
    private String title;
    private TextView titleView;
    private TextView toDateView;
    private String fromDate;
    private String toDate;

    /**
     * errorResId stays 0 on success. Any exception is mapped to a message resource and recorded,
     * then shown on the UI thread in onPostExecute.
     */
    private class PrintTask implements TaskCallback {
        private int errorResId;

        @Override
        public void doInBackground() {
            try {
                reportPrinter
                        .printReportSummary(printerSetting, reports, title,
                                fromDate, toDate, printTime, account);
                errorResId = 0;
            } catch (Exception e) {
                errorResId = ErrorCodes.getErrorResId(e);
                CrashReporter.recordError(e);
            }
        }

        @Override
        public void onPostExecute() {
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the CSV as rows of cells. The header holds the company name, title, from and to
     * dates, and a blank row. Each report adds a name row, then a "no data" row or one row per
     * item, then a blank row. The footer holds the print time and user. The file goes to the cache
     * directory and is emailed to the company address. With no reports, only a toast appears.
     */
    private void exportCsv() {
        if (!reports.isEmpty()) {
            List<String[]> data = new ArrayList<>();
            String[] line0 = new String[]{company.getName()};
            data.add(line0);
            String[] line1 = new String[]{title};
            data.add(line1);
            String[] line2 = new String[]{resources.getString(ResourceIds.fromDateLabel) + fromDate};
            data.add(line2);
            String[] line3 = new String[]{resources.getString(ResourceIds.toDateLabel) + toDate};
            data.add(line3);
            String[] line4 = new String[]{"", "", ""};
            data.add(line4);
            for (Report reportData : reports) {
                String[] lineGroup = new String[]{reportData.getName()};
                data.add(lineGroup);
                if (reportData.getReportItems().isEmpty()) {
                    String[] lineNoData = new String[]{resources.getString(StringResIds.noData)};
                    data.add(lineNoData);
                } else {
                    for (ReportItem item : reportData.getReportItems()) {
                        if (item != null) {
                            // Items with id -2 are left out of the export entirely.
                            if (item.getId() == -2L) {
                                continue;
                            }
                            String name = item.getName();
                            String amount = "";
                            String count = "";
                            int reportId = reportData.getId();
                            // The report id picks which value fills each column of a name, count,
                            // amount row. For report 1, an item with percentage 12.5 and count 3
                            // gives count "12.50" and amount "3.00". Report 19 pairs the
                            // percentage with the amount in the company's decimal places. Reports
                            // 16, 22, 10, 2, 14, 12, 28, 13 and 27 leave the count column empty.
                            // Any other report id fills both columns.
                            if (reportId == 19) {
                                count = NumberUtils.formatNumber(item.getPercentage(), 2);
                                amount = NumberUtils.formatNumber(item.getAmount(), company.getDecimalPlace());
                            } else if (reportId == 1) {
                                count = NumberUtils.formatNumber(item.getPercentage(), 2);
                                amount = NumberUtils.formatNumber(item.getCount(), 2);
                            } else if (reportId == 16) {
                                if (item.getId() == 1L) {
                                    amount = NumberUtils.formatNumber(item.getCount(), 2);
                                } else {
                                    amount = NumberUtils.formatNumber(item.getAmount(), company.getDecimalPlace());
                                }
                            } else if (reportId == 22) {
                                amount = NumberUtils.formatNumber(item.getCount(), 2);
                            } else if (reportId == 10
                                    || reportId == 2
                                    || reportId == 14
                                    || reportId == 12
                                    || reportId == 28) {
                                // In these reports the item with id 15 holds a quantity rather
                                // than money, so it is printed with 2 decimals from getCount.
                                if (item.getId() == 15L) {
                                    amount = NumberUtils.formatNumber(item.getCount(), 2);
                                } else {
                                    amount = NumberUtils.formatNumber(item.getAmount(), company.getDecimalPlace());
                                }
                            } else if (reportId == 13
                                    || reportId == 27) {
                                // group rows and rows without a name get no values
                                if (item.getId() == -1L || TextUtils.isEmpty(name)) {
                                    amount = "";
                                } else if (item.getId() == 15L) {
                                    amount = NumberUtils.formatNumber(item.getCount(), 2);
                                } else {
                                    amount = NumberUtils.formatNumber(item.getAmount(), company.getDecimalPlace());
                                }
                            } else {
                                count = NumberUtils.formatNumber(item.getCount(), 2);
                                amount = NumberUtils.formatNumber(item.getAmount(), company.getDecimalPlace());
                            }

                            String[] line = new String[]{name, count, amount};
                            data.add(line);
                        } else {
                            //empty row for row separate
                            String[] line = new String[]{""};
                            data.add(line);
                        }
                    }
                }

                String[] lineSeparator = new String[]{"", "", ""};
                data.add(lineSeparator);
            }

            String[] lineTime = new String[]{DateFormatter.formatDateTime(printTime, dateFormat, timeFormat)};
            data.add(lineTime);

            String[] user = new String[]{getString(ResourceIds.userLabel) + " " + account};
            data.add(user);

            try {
                // The file name and email subject both use fromDate reformatted to the yyyy_MM_dd
                // pattern, so exports with the same start date share a file name.
                String file_name = "Report_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd") + ".csv";
                String file = activity.getCacheDir().getPath() + "/" + file_name;
                CsvWriter.write(file, null, data);
                String email = company.getEmail();
                String email_title = company.getName() + " - " + getString(ResourceIds.reportTitle)
                + "_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd");
                FeatureUtil.sendEmailWithAttachment(activity, file, new String[]{email}, email_title);
            } catch (IOException e) {
                CrashReporter.recordError(e);
                Toast.makeText(activity, ResourceIds.msgEmailFailed, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The printer is created here, and the menu and button actions use it. Those actions can
        // only fire after this point.
        reportPrinter = new ReceiptPrinter(activity);

        shopNameView.setText(company.getName());
        titleView.setText("*** " + title + " ***");
        printTimeView.setText(DateFormatter.formatDateTime(printTime, dateFormat, timeFormat));
        fromDateView.setText(DateFormatter.formatDateTime(fromDate, dateFormat, timeFormat));
        toDateView.setText(DateFormatter.formatDateTime(toDate, dateFormat, timeFormat));
        accountView.setText(account);

        ReportAdapter priceAdapter = new ReportAdapter(reports);
        reportList.setAdapter(priceAdapter);

        // The menu provider follows the view lifecycle and is active from RESUMED, so it goes away
        // with the view. onMenuItemSelected returns false for every item.
        requireActivity().addMenuProvider(new androidx.core.view.MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == ViewIds.print) {
                    printReport();
                } else if (item.getItemId() == ViewIds.email) {
                    reportPrinter
                            .shareReportImage(ReportFragment2.this.company.getEmail(), printerSetting,
                                    reports, title, fromDate, toDate, printTime, account);
                } else if (item.getItemId() == ViewIds.export) {
                    exportCsv();
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                inflater.inflate(MenuIds.report, menu);
                // Which right is checked depends on reportType. When it is missing, print, export
                // and email are all removed together.
                if (reportType == 1) {
                    if (!posApp.hasRight(1014, 4)) {
                        menu.removeItem(ViewIds.print);
                        menu.removeItem(ViewIds.export);
                        menu.removeItem(ViewIds.email);
                    }
                } else {
                    if (!posApp.hasRight(1013, 2)) {
                        menu.removeItem(ViewIds.print);
                        menu.removeItem(ViewIds.export);
                        menu.removeItem(ViewIds.email);
                    }
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for toasts, the printer, the cache directory and the email intent.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the report fields stay null.
        if (bundle != null) {
            fromDate = bundle.getString("fromDate");
            toDate = bundle.getString("toDate");
            reportType = bundle.getInt("bundleReportType");
            showingType = bundle.getInt("bundleShowingType");
            title = bundle.getString("bundleTitle");
            reports = bundle.getParcelableArrayList("bundleReport");
        }
        // The print time is captured once at creation, so the screen, the printout and the CSV all
        // show the same time.
        printTime = DateUtils.getCurrentDateTime();
        account = posApp.getCurrentUser().getAccount();
        printerSetting = posApp.getDefaultPrinterSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentReport, container, false);

        View layoutTitleBar = view.findViewById(ViewIds.titleBar);
        ViewUtil.adjustTitleBar(layoutTitleBar);
        shopNameView = view.findViewById(ViewIds.shopName);
        titleView = view.findViewById(ViewIds.title);
        fromDateView = view.findViewById(ViewIds.fromDate);
        toDateView = view.findViewById(ViewIds.toDate);
        printTimeView = view.findViewById(ViewIds.printTime);
        accountView = view.findViewById(ViewIds.account);

        reportList = view.findViewById(ViewIds.reportList);
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(activity));
        reportList.setNestedScrollingEnabled(false);

        LinearLayout popupButtons = view.findViewById(ViewIds.buttonLayout);
        // showingType 0 hides the in-layout buttons and leaves only the menu. Any other value
        // shows the title and wires the buttons to the same actions as the menu.
        if (showingType == 0) {

            popupButtons.setVisibility(View.GONE);

        } else {
            TextView titleContent = view.findViewById(ViewIds.titleContent);
            titleContent.setText(title);
            view.findViewById(ViewIds.print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printReport();
                }
            });
            view.findViewById(ViewIds.email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportPrinter
                            .shareReportImage(company.getEmail(), printerSetting,
                                    reports, title, fromDate, toDate, printTime, account);
                }
            });
            view.findViewById(ViewIds.export).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportCsv();
                }
            });
        }
        return view;
    }

    private void printReport() {
        // With the default printer disabled, only a toast is shown and no print task starts.
        if (printerSetting.isEnable()) {
            new task.PrintTask(new PrintTask(), activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            Toast.makeText(activity, ResourceIds.printerNotEnabled,
                    Toast.LENGTH_LONG).show();
        }
    }
}
