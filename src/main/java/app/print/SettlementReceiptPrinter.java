/*
 * Prints a settlement summary: a centered title, a dashed rule, and four left-aligned lines for
 * the batch number, transaction count, total amount and settlement time, each one lineHeight below
 * the last. renderSettlement builds the printer and runs ReceiptPrinter2.render, which handles
 * page allocation and cropping around these drawing steps.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentSettlement;
import resources.ResourceIds;
import app.util.FormatUtils;

/**
 * Renders a payment settlement summary into a bitmap for printing.
 */
public class SettlementReceiptPrinter extends ReceiptPrinter2 {
    private final PaymentSettlement settlement;

    /**
     * The settlement is kept as passed and is read only while drawing the body.
     */
    private SettlementReceiptPrinter(Context context, POSPrinterSetting setting,
                                     PaymentSettlement paymentSettlement) {
        super(context, setting);
        this.settlement = paymentSettlement;
    }

    /**
     * This is the only way to build the printer; it returns the bitmap cropped to the drawn
     * height.
     */
    public static Bitmap renderSettlement(Context context, POSPrinterSetting setting,
                                          PaymentSettlement settlement) {
        return new SettlementReceiptPrinter(context, setting, settlement).render();
    }

    @Override
    protected void drawBody() {
        // The rule sits half a line above the new baseline, plus 2 pixels, separating the title
        // from the details.
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight,
                cursorY - lineHeight / 2 + 2, dashPaint);

        // print batch number
        String batchNum = context.getString(ResourceIds.batchNumber) + ": " + settlement.getBatchNum();
        cursorY += lineHeight;
        canvas.drawText(batchNum, (float)contentLeft, cursorY, leftTextPaint);

        // print number of transactions
        String numTrans = context.getString(ResourceIds.transactionCount) + ": " + settlement.getNumTrans();
        cursorY += lineHeight;
        canvas.drawText(numTrans, (float)contentLeft, cursorY, leftTextPaint);

        // print total amount
        String total = context.getString(ResourceIds.totalAmount) + " " + currencyFormatter.format2(settlement.getTotalAmt());
        // The total is formatted with the company's currency sign, position and decimal places.
        cursorY += lineHeight;
        canvas.drawText(total, (float)contentLeft, cursorY, leftTextPaint);

        // The time is reformatted with the app's date format and short time format.
        String time = context.getString(ResourceIds.time) + " " + FormatUtils.reformatDateTime(settlement.getSettlementTime(), dateFormat, timeFormat);
        cursorY += lineHeight;
        canvas.drawText(time, (float)contentLeft, cursorY, leftTextPaint);
    }

    @Override
    protected void advanceBottomMargin() {
        // One extra line before the bottom margin puts the closing dot from finishBitmap a line
        // below the time.
        cursorY += lineHeight + marginBottom;
    }

    @Override
    protected void drawHeader() {
        // advance top margin.
        cursorY += marginTop;
        // print title
        String settlementTitle = "*** " + context.getString(ResourceIds.settlement) + " ***";
        // The title baseline sits one line below the top margin. It uses centerTextPaint
        // at its constructor size, the font size plus 4.
        cursorY += lineHeight;
        canvas.drawText(settlementTitle, (float) centerX, cursorY, centerTextPaint);
    }

}
