/*
 * Draws an inventory count report into a bitmap. The header shows a fixed title and the count
 * date. The body loops over the operation items and draws, for each one, a separator, its name,
 * the stock figure from its analysis, the counted quantity and the difference between them. Every
 * row advances the shared cursorY by one lineHeight. The static render builds the instance and
 * calls the inherited render.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import resources.ResourceIds;
import app.util.FormatUtils;
import static app.ui.helpers.FormatUtils.formatNumberDigits;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

public class InventoryCheckReceipt extends ReceiptPrinter2 {

    private final InventoryCheck check;
    /**
     * Each entry yields five rows, and an empty list leaves the body empty. Every item needs a
     * non-null analysis.
     */
    private final List<InventoryOperationItem> items;

    private InventoryCheckReceipt(Context c, POSPrinterSetting ps,
                                  InventoryCheck check, List<InventoryOperationItem> items) {
        super(c, ps);
        this.check = check;
        this.items = items;
    }

    public static Bitmap render(Context c, POSPrinterSetting ps,
                                InventoryCheck check, List<InventoryOperationItem> items) {
        InventoryCheckReceipt r = new InventoryCheckReceipt(c, ps, check, items);
        return r.render();
    }

    @Override
    protected void drawBody() {

        for (InventoryOperationItem o : items) {

            // separator
            cursorY += lineHeight;
            canvas.drawLine(
                    contentLeft,
                    cursorY - lineHeight / 2 + 2,
                    contentRight,
                    cursorY - lineHeight / 2 + 2,
                    dashPaint);

            // item name
            cursorY += lineHeight;
            leftTextPaint.setTextSize(fontSize);
            canvas.drawText(o.getItemName(), contentLeft, cursorY, leftTextPaint);

            // dashboard stock count: 15.00
            String s;
            cursorY += lineHeight;
            leftTextPaint.setTextSize(fontSize);
            s = formatNumberDigits(o.getAnalysis().getQty(), 2);
            s = context.getString(ResourceIds.checkStockLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // check stock count: 15.00
            cursorY += lineHeight;
            // The counted quantity comes from getCheckNum rather than getQuantity.
            s = formatNumberDigits(o.getCheckNum(), 2);
            s = context.getString(ResourceIds.checkQtyLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // check difference: -2
            cursorY += lineHeight;
            // The difference is counted minus stock, so a shortfall is negative: a count of 13
            // against a stock of 15 prints -2.
            s = formatNumberDigits(
                    (o.getCheckNum() - o.getAnalysis().getQty()), 2);
            s = context.getString(ResourceIds.checkDifferenceLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // The receipt closes with one dashed separator and the bottom margin, without footer text.
        cursorY += lineHeight;
        canvas.drawLine(
                contentLeft,
                cursorY - lineHeight / 2 + 2,
                contentRight,
                cursorY - lineHeight / 2 + 2,
                dashPaint);

        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // The title is drawn one line below the top margin. The count time follows one line lower,
        // left aligned.
        cursorY = cursorY + marginTop + lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.checkTitle), centerX, cursorY, centerTextPaint);

        // check time
        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        canvas.drawText(
                context.getString(ResourceIds.timeLabel) + " " + FormatUtils.reformatDateTime(check.getCheckDate(), dateFormat, timeFormat),
                contentLeft,
                cursorY,
                leftTextPaint);
    }
}
