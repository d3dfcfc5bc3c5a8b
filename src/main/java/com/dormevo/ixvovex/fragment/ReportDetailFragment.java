/*
 * Shows a set of reports passed in through the fragment arguments, under a header with the company
 * name, title, date range, print time and operator account, and lets the user print them, share
 * them as an image or email them as a CSV file. Arguments, time, account and printer setting are
 * read in onCreate, views are bound in onCreateView, and onActivityCreated creates the exporter,
 * fills the header and attaches the list adapter. The print, share and CSV actions can start from
 * either the on-screen buttons or the options menu. Printing runs through ReportTask on a
 * thread-pool executor and toasts any error afterwards.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.MenuRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.ui.helpers.CsvFiles;
import app.adapter.ReportAdapter;
import app.order.util.WindowInsetsHelper;
import print.ErrorCodes;
import app.print.ReceiptPrinter;
import resources.ResourceIds;
import app.util.FormatUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.messages.MessageIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportDetailFragment extends BaseFragment {

	/**
	 * Shared by the list adapter, printing, image sharing and CSV export.
	 */
	private ArrayList<Report> reports;
	private RecyclerView reportList;
	private String fromDate;
	private String toDate;
	/**
	 * Captured once in onCreate, so the header, printout, shared image and CSV footer all show the
	 * same time.
	 */
	private String currentTime;
	private String accountName;

	private TextView timeView;
	private TextView fromDateView, toDateView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView accountView;
	private POSPrinterSetting printerSetting;
	private ReceiptPrinter exporter;
	private String title;

	/**
	 * reportType chooses which right gates the menu actions; a showingType of 0 hides the
	 * print/export row.
	 */
	private int reportType, showingType;

	/**
	 * Kept from onAttach and used as the context for toasts, the layout manager, the cache
	 * directory, the exporter and the background task.
	 */
	private Activity hostActivity;

	@Override
	public void onAttach(Activity activity) {
		this.hostActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked.
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();
		// Without arguments every field keeps its default, so showingType is 0 and the
		// print/export row stays hidden.
		if (bundle != null) {
			fromDate = bundle.getString("fromDate");
			toDate = bundle.getString("toDate");
			reportType = bundle.getInt("bundleReportType");
			showingType = bundle.getInt("bundleShowingType");
			title = bundle.getString("bundleTitle");
			reports = bundle.getParcelableArrayList("bundleReport");
		}
		// prepare for print/export info
		currentTime = TimeUtils.currentDateTime();
		accountName = app.getCurrentUser().getAccount();

		// get printer setting
		printerSetting = app.getReportPrinterSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragmentReportDetail, container, false);
		WindowInsetsHelper.installImeBottomInset(view.findViewById(ViewIds.rootContent));

		titleView = view.findViewById(ViewIds.tvCompanyName);
		subtitleView = view.findViewById(ViewIds.tvReportTitle);

		fromDateView = view.findViewById(ViewIds.tvFromDate);
		toDateView = view.findViewById(ViewIds.tvToDate);
		timeView = view.findViewById(ViewIds.tvPrintTime);
		accountView = view.findViewById(ViewIds.tvAccount);
		reportList = view.findViewById(ViewIds.recyclerView);
		// Nested scrolling is off so the list moves with its enclosing layout rather than
		// scrolling on its own.
		reportList.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
		reportList.setLayoutManager(layoutManager);
		reportList.setNestedScrollingEnabled(false);

		LinearLayout printExportLayout = view.findViewById(ViewIds.layoutPrintExport);

		// Any showingType other than 0 shows the list title and wires the three buttons to the
		// same actions as the menu items.
		if (showingType == 0) {
			printExportLayout.setVisibility(View.GONE);
		} else {
			TextView reportListTitle = view.findViewById(ViewIds.tvListTitle);
			reportListTitle.setText(title);
			view.findViewById(ViewIds.menuPrint).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					printReport();
				}
			});

            view.findViewById(ViewIds.menuShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exporter is only assigned in onActivityCreated, which runs after this view
                    // is created.
                    exporter.shareReportImage(company.getEmail(), printerSetting, reports, title, fromDate, toDate, currentTime, accountName);
                }
            });

			view.findViewById(ViewIds.menuCsv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exportCsv();
				}
			});
		}

		return view;
	}

	/**
	 * Builds rows in order: company name, title, from and to lines, a blank row; then for each
	 * report its name, its item rows and a blank row; then the print time and operator. The file
	 * goes into the cache directory and is handed to emailFile addressed to the company email. An
	 * empty list only shows a toast.
	 */
	private void exportCsv() {
		if (reports.isEmpty()) {
			Toast.makeText(hostActivity, MessageIds.noData, Toast.LENGTH_LONG).show();
			return;
		}

		List<String[]> rows = new ArrayList<>();
		rows.add(new String[]{company.getName()});
		rows.add(new String[]{title});
		rows.add(new String[]{resources.getString(ResourceIds.reportFrom)+ fromDate});
		rows.add(new String[]{resources.getString(ResourceIds.reportTo)+ toDate});
		rows.add(new String[]{"", "", ""});

		for (Report report : reports) {
			rows.add(new String[]{report.getName()});
			// A report without items still gets its name plus a single no-data row.
			if (report.getReportItems().isEmpty()) {
				// create a line saying there is no data
				rows.add(new String[]{resources.getString(MessageIds.noData)});
			} else {
				// create a line for each item
				for (ReportItem reportItem : report.getReportItems()) {
					// A null item becomes a one-cell blank row so spacing in the sheet is kept.
					if (reportItem == null) {
						rows.add(new String[]{""});
					} else {
						// items with id -2 are left out of the export
						if (reportItem.getId() != -2) {
							String name = reportItem.getName();
							String count = "";
							String amount = "";
							// The report id picks the two value columns. Each value is a
							// percentage or count to two digits, an amount to the company's
							// decimal places, or blank. For example, in the default branch an item
							// with count 3 gives name, count formatted to two digits, and amount
							// formatted to the company's decimal places.
							if(report.getId() == 19){
								count = FormatUtils.formatNumberDigits(reportItem.getPercentage(), 2);
								amount = FormatUtils.formatNumberDigits(reportItem.getAmount(),
										company.getDecimalPlace());
							}else if(report.getId() == 1){
								count = FormatUtils.formatNumberDigits(reportItem.getPercentage(), 2);
								amount = FormatUtils.formatNumberDigits(reportItem.getCount(), 2);
							}else if(report.getId() == 16){
								count = "";
								amount = reportItem.getId() == 1 ? FormatUtils.formatNumberDigits(reportItem.getCount(),
										2) : FormatUtils.formatNumberDigits(reportItem.getAmount(),
										company.getDecimalPlace());
							}else if(report.getId() == 22){
								count = "";
								amount = FormatUtils.formatNumberDigits(reportItem.getCount(),
										2);
							}else if(report.getId() == 13
									|| report.getId() == 27){
								// Items with id -1 or an empty name keep only their name, with
								// both value columns blank.
								if (reportItem.getId() == -1 || TextUtils.isEmpty(name)) {
									count = "";
									amount = "";
								} else {
									count = "";
									// In these reports an item with id 15 shows its count instead
									// of its amount.
									amount = reportItem.getId() == 15 ? FormatUtils.formatNumberDigits(reportItem.getCount(),
											2) : FormatUtils.formatNumberDigits(reportItem.getAmount(),
											company.getDecimalPlace());
								}
							}else if(report.getId() == 10
									|| report.getId() == 2
									|| report.getId() == 14
									|| report.getId() == 12
									|| report.getId() == 28
									){
								count = "";
								amount = reportItem.getId() == 15 ? FormatUtils.formatNumberDigits(reportItem.getCount(),
										2) : FormatUtils.formatNumberDigits(reportItem.getAmount(),
										company.getDecimalPlace());
							}else{
								count = FormatUtils.formatNumberDigits(reportItem.getCount(), 2);
								amount = FormatUtils.formatNumberDigits(reportItem.getAmount(),
										company.getDecimalPlace());
							}
							rows.add(new String[]{name, count, amount});
						}
					}
				}
			}
			rows.add(new String[]{"", "", ""});
		}
		// Uses the same date and time patterns as the on-screen header.
		rows.add(new String[]{FormatUtils.reformatDateTime(currentTime, dateFormatPattern, timeFormatPattern)});
		rows.add(new String[]{getString(ResourceIds.operatorLabel) + " " + accountName});

		try {
			// The name depends only on fromDate reformatted as yyyy_MM_dd, so exports that share a
			// from date write to the same cache file.
			String csvName = "Report_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd") + ".csv";

			String filePath = hostActivity.getCacheDir().getPath() + "/" + csvName;
			CsvFiles.writeCsvRows(filePath, null, rows);

			ActivityUtils.emailFile(hostActivity, filePath, new String[]{company.getEmail()},
					company.getName() + " - " + getString(ResourceIds.reportTitle) + "_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd"));
		} catch (IOException e) {
			// The failure is only recorded; the user gets no message and no email is started.
			CrashReporter.recordException2(e);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(MenuRes.menuReportDetail, menu);
		// Without the required right, all three output actions are removed from the menu. The
		// right checked depends on whether reportType is 1.
		if (reportType == 1) {
			if (!app.hasRight(1014, 4)) {
				menu.removeItem(ViewIds.menuPrint);
				menu.removeItem(ViewIds.menuCsv);
				menu.removeItem(ViewIds.menuShare);
			}
		} else {
			if (!app.hasRight(1013, 2)) {
				menu.removeItem(ViewIds.menuPrint);
				menu.removeItem(ViewIds.menuCsv);
				menu.removeItem(ViewIds.menuShare);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, is still passed on to the superclass for its return value.
        if (item.getItemId() == ViewIds.menuPrint) {
            printReport();
		} else if (item.getItemId() == ViewIds.menuShare) {
            exporter.shareReportImage(company.getEmail(), printerSetting, reports, title, fromDate, toDate, currentTime, accountName);
        } else if (item.getItemId() == ViewIds.menuCsv) {
			exportCsv();
		}
		return super.onOptionsItemSelected(item);
	}

	private void printReport() {
		// A disabled report printer stops the print here with a toast, before any background work.
		if (printerSetting.isEnable()) {
			// ReportTask supplies both the background work and the completion callback.
			new BackgroundTask(new ReportTask(), hostActivity)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

		} else {
			Toast.makeText(hostActivity, ResourceIds.printerNotEnabled, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Print report.
	 */
	private class ReportTask implements ImportCallback {

		/**
		 * 0 after a successful print; otherwise a string resource id chosen by ErrorCodes for the
		 * exception.
		 */
		private int errorCode;

		@Override
		public void onPostExecute() {
			if (errorCode != 0) {
				// errorCode is passed as a string resource id, so the toast shows that resource's
				// text.
				Toast.makeText(hostActivity, errorCode, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void doInBackground() {
			try {
				exporter.printReportSummary(printerSetting, reports, title, fromDate, toDate, currentTime, accountName);
				errorCode = 0;
			} catch (Exception e) {
				// Every exception is turned into a resource id and recorded; none escapes the
				// background call.
				errorCode = ErrorCodes.getErrorResId(e);
				CrashReporter.recordException2(e);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after the view exists, and used by the print, share and button handlers.
		exporter = new ReceiptPrinter(hostActivity);
        titleView.setText(company.getName());
        subtitleView.setText("*** " + title + " ***");
		timeView.setText(FormatUtils.reformatDateTime(currentTime, dateFormatPattern, timeFormatPattern));
		fromDateView.setText(FormatUtils.reformatDateTime(fromDate, dateFormatPattern, timeFormatPattern));
		toDateView.setText(FormatUtils.reformatDateTime(toDate, dateFormatPattern, timeFormatPattern));
		accountView.setText(accountName);

		// The adapter shows the same list that the print and export actions use.
		ReportAdapter reportAdapter = new ReportAdapter(reports);
		reportList.setAdapter(reportAdapter);
	}
}
