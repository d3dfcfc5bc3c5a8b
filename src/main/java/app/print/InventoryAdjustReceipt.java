/*
 * Draws an inventory adjustment report into a bitmap. The header shows a fixed title and the
 * adjustment date. The body then loops over the operation items and draws, for each one, a
 * separator, its name, the stock figure from its analysis, the adjusted quantity and their sum.
 * Each row moves the shared cursorY down one lineHeight. The static render builds the instance and
 * calls the inherited render.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import resources.ResourceIds;
import app.util.FormatUtils;
import static app.ui.helpers.FormatUtils.formatNumberDigits;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

public class InventoryAdjustReceipt extends ReceiptPrinter2 {

    private final InventoryAdjust adjust;
    /**
     * Each entry produces a block of five rows, and an empty list draws nothing in the body. Every
     * item needs a non-null analysis, since getQty is called on it twice.
     */
    private final List<InventoryOperationItem> items;

    private InventoryAdjustReceipt(Context c, POSPrinterSetting ps,
                                   InventoryAdjust adjust, List<InventoryOperationItem> items) {
        super(c, ps);
        this.adjust = adjust;
        this.items = items;
    }

    public static Bitmap render(Context c, POSPrinterSetting ps,
                                InventoryAdjust adjust, List<InventoryOperationItem> items) {
        InventoryAdjustReceipt r = new InventoryAdjustReceipt(c, ps, adjust, items);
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
            s = context.getString(ResourceIds.adjustStockLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // adjustment count: 15.00
            cursorY += lineHeight;
            s = formatNumberDigits(o.getQuantity(), 2);
            s = context.getString(ResourceIds.adjustQtyLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // total count: 15.00
            cursorY += lineHeight;
            // The total adds the adjustment to the stock figure, so a negative adjustment lowers
            // it: a stock of 15 with an adjustment of -3 prints a total of 12.
            double total = o.getAnalysis().getQty() + o.getQuantity();
            s = formatNumberDigits(total, 2);
            s = context.getString(ResourceIds.adjustTotalLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // Only a closing separator and the bottom margin end this receipt; no footer text is
        // drawn.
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
        // The title baseline sits one line below the top margin. The time row follows one
        // lineHeight lower, left aligned.
        cursorY = cursorY + marginTop + lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.adjustTitle), centerX, cursorY, centerTextPaint);

        // adjustment time
        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        canvas.drawText(
                context.getString(ResourceIds.timeLabel) + " " + FormatUtils.reformatDateTime(adjust.getAdjustDate(), dateFormat, timeFormat),
                contentLeft,
                cursorY,
                leftTextPaint);
    }
}
