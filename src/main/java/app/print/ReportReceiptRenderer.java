/*
 * Renders a report printout: the company name, a starred title and optional start and end dates
 * come first. Then each report gets a block with its name and rows pairing an item name on the
 * left with a value on the right. The printout closes with the print time and an optional remark.
 * Unlike the other renderers, it draws onto a fixed 15000-pixel-high bitmap created in initBitmap
 * and cuts it down to the height actually used in finishBitmap. drawHeader and advanceBottomMargin
 * only add the top and bottom margins, so all content comes from drawBody through the shared
 * cursorY.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;

import java.util.List;

import static app.util.FormatUtils.reformatDateTime;

/**
 * Renders a report receipt to a {@link Bitmap} using the shared
 * {@link ReceiptPrinter2} engine.
 */
public class ReportReceiptRenderer extends ReceiptPrinter2 {

    private final String title;
    private final String startDate;
    private final String endDate;
    private final String printDate;
    private final List<Report> reports;
    private final String remark;

    private ReportReceiptRenderer(Context ctx, POSPrinterSetting setting, List<Report> reports,
            String title, String startDate, String endDate, String printDate, String remark) {
        super(ctx, setting);
        this.reports = reports;
        this.remark = remark;
        this.startDate = startDate;
        this.endDate = endDate;
        this.printDate = printDate;
        // The title is wrapped in stars, so "Sales" becomes "*** Sales ***".
        this.title = "*** " + title + " ***";
    }

    public static Bitmap renderToBitmap(Context ctx, POSPrinterSetting setting, List<Report> reports,
            String title, String startDate, String endDate, String printDate, String remark) {
        return new ReportReceiptRenderer(ctx, setting, reports, title, startDate, endDate,
                printDate, remark).render();
    }

    @Override
    public void drawBody() {
        if (!TextUtils.isEmpty(company.getName())) {
            cursorY += lineHeight;
            canvas.drawText(company.getName(), centerX, cursorY, centerTextPaint);
        }

        cursorY += lineHeight;
        cursorY += lineHeight;

        // The title uses whatever size centerTextPaint has on entry; the size is set to fontSize
        // right after, for the date rows.
        canvas.drawText(title, centerX, cursorY, centerTextPaint);
        centerTextPaint.setTextSize(fontSize);

        if (!TextUtils.isEmpty(startDate)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.startDateLabel) + " " +
                    reformatDateTime(startDate, dateFormat, timeFormat),
                    centerX, cursorY, centerTextPaint);
        }

        if (!TextUtils.isEmpty(endDate)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.endDateLabel) + " " + reformatDateTime(endDate, dateFormat, timeFormat), centerX, cursorY,
                    centerTextPaint);
        }

        // Report names are drawn at this larger size.
        centerTextPaint.setTextSize(fontSize + 4);
        for (Report report : reports) {
            cursorY += lineHeight;
            // Separators in this report sit 6 pixels below mid-row, where the other receipts use
            // 2.
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashPaint);

            if (!TextUtils.isEmpty(report.getName())) {
                cursorY += lineHeight;
                canvas.drawText(report.getName(), centerX, cursorY, centerTextPaint);
            }

            for (ReportItem ri : report.getReportItems()) {
                int reportId = report.getId();
                String text = "";
                // Null items and items with an empty name never get a name row. For report 13, a
                // null item still advances cursorY and draws empty text, leaving a blank spacer
                // row.
                if (ri == null || TextUtils.isEmpty(ri.getName())) {
                    if (reportId == 13 && ri == null) {
                        cursorY += lineHeight;
                        canvas.drawText(text, contentRight, cursorY, rightTextPaint);
                    }
                    continue;
                }
                // Items with id -2 are skipped without using a row.
                if (ri.getId() == -2) {
                    continue;
                }
                cursorY += lineHeight;
                canvas.drawText(ri.getName(), contentLeft, cursorY, leftTextPaint);

                // The right-hand value depends on the report id. 19 shows percentage plus currency
                // amount; 1 shows percentage plus count; 16 shows the count for item id 1 and the
                // amount otherwise; 22 always shows the count. The group 10, 2, 14, 12, 27 and 28
                // shows the count for item id 15 and the amount otherwise. 13 does the same but
                // leaves item id -1 blank; any other report shows count then amount.
                if (reportId == 19) {
                    text = ri.getPercentage() + "%   " + currencyFormatter.format(ri.getAmount());
                } else if (reportId == 1) {
                    text = ri.getPercentage() + "%   " + FormatUtils.formatNumberDigits(ri.getCount(), 2);
                } else if (reportId == 16) {
                    if (ri.getId() == 1) {
                        text = FormatUtils.formatNumberDigits(ri.getCount(), 2);
                    } else {
                        text = currencyFormatter.format(ri.getAmount());
                    }
                } else if (reportId == 22) {
                    text = FormatUtils.formatNumberDigits(ri.getCount(), 2);
                } else if (reportId == 10 ||
                        reportId == 2 ||
                        reportId == 14 ||
                        reportId == 12 ||
                        reportId == 27 ||
                        reportId == 28) {
                    if (ri.getId() == 15) {
                        text = FormatUtils.formatNumberDigits(ri.getCount(), 2);
                    } else {
                        text = currencyFormatter.format(ri.getAmount());
                    }
                } else if (reportId == 13) {
                    if (ri.getId() != -1) {
                        if (ri.getId() == 15) {
                            text = FormatUtils.formatNumberDigits(ri.getCount(), 2);
                        } else {
                            text = currencyFormatter.format(ri.getAmount());
                        }
                    }
                } else {
                    text = FormatUtils.formatNumberDigits(ri.getCount(), 2) + "   " +
                            currencyFormatter.format(ri.getAmount());
                }

                canvas.drawText(text, contentRight, cursorY, rightTextPaint);
            }

            // A report with no items gets one centered noData row, and the centered paint stays at
            // fontSize from then on.
            if (report.getReportItems().isEmpty()) {
                centerTextPaint.setTextSize(fontSize);
                cursorY += lineHeight;
                canvas.drawText(context.getString(MessageIds.noData), centerX, cursorY, centerTextPaint);
            }
        }

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashPaint);

        cursorY += lineHeight;
        centerTextPaint.setTextSize(fontSize);
        // The print time is reformatted with the same date and time formats as the start and end
        // dates.
        canvas.drawText(context.getString(ResourceIds.printTimeLabel) + " " +
                reformatDateTime(printDate, dateFormat, timeFormat), centerX, cursorY, centerTextPaint);

        if (!TextUtils.isEmpty(remark)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.remarkLabel) + " " + remark, centerX, cursorY, centerTextPaint);
        }
    }

    @Override
    protected void initBitmap() {
        // a report is drawn on one tall bitmap, trimmed to the used height at the end
        bitmap = Bitmap.createBitmap(bitmapWidth, 15000, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    @Override
    protected void advanceBottomMargin() {
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;
    }

    @Override
    protected void finishBitmap() {
        // draw a small dot at the end, then trim the bitmap to the used height
        centerTextPaint.setTextSize(fontSize / 2);
        // The dot is drawn at half the font size, on the current cursorY baseline.
        canvas.drawText(".", centerX, cursorY, centerTextPaint);

        // Trimming copies the top cursorY rows into a new bitmap; for example, cursorY 2400 yields
        // a bitmapWidth x 2400 result. When cursorY reaches 15000 or more, the full-height bitmap
        // is kept.
        if (cursorY < 15000) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, cursorY);
        }
    }
}
