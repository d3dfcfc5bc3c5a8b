/*
 * Prints a summary of the current report period with every report column selected. It builds the
 * column map from app resources, the company and the preferences, and takes the time range from
 * DateTimeHelper. It queries the reports through ReportGateway for the current user, then sends
 * the data, title, range, current time and user account to ReceiptPrinter. A printer failure is
 * recorded rather than thrown.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.ReportColumns;

import app.facade.ReportGateway;
import app.print.ReceiptPrinter;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import resources.ResourceIds;

import java.util.Arrays;
import java.util.List;

/**
 * The day's statistics that StatisticPrintTask prints: every report of the report list for the
 * business day that holds now, read through the report gateway and printed as a report summary.
 */
public final class StatisticService {

    public static void printStatistic(StatisticService service, POSPrinterSetting printerSetting) {
        POSApp app = POSApp.getInstance();
        AppPreferences prefs = new AppPreferences(app);
        String[] keys = ReportColumns.getDefaultKeys();
        // One flag per key, all set by the next line, so the query covers every default column.
        boolean[] selected = new boolean[keys.length];
        Arrays.fill(selected, true);
        // Elements 0 and 1 go in the same order to the query and to the printed header, so the
        // summary shows the span it was queried for.
        String[] range = DateTimeHelper.getReportTimeRange();
        ApiResponse<List<Report>> reports = new ReportGateway(app).queryReports(selected,
                ReportColumns.getColumnMap(app.getResources(), app.getCompany(), prefs), range[0], range[1],
                prefs.getReportOption(), false, app.getCurrentUser());
        try {
            new ReceiptPrinter(app).printReportSummary(printerSetting, reports.getData(),
                    app.getString(ResourceIds.reportTitle), range[0], range[1], TimeUtils.getDateTime(),
                    app.getCurrentUser().getAccount());
        } catch (PrinterException e) {
            // The error is only recorded, so the caller gets no sign that nothing printed.
            CrashReporter.recordError(e);
        }
    }
}
