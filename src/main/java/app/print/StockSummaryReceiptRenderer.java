/*
 * Draws a stock summary onto a bitmap by overriding the drawHeader, drawBody and
 * advanceBottomMargin steps of ReceiptPrinter2. Each step moves the shared cursorY down as it
 * draws, so every line's position depends on where the previous step stopped. The constructor is
 * private, and renderToBitmap builds a fresh instance for each call.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;

import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.util.TimeUtils;

import java.util.List;

import static app.util.FormatUtils.reformatDateTime;

/**
 * Renders the summary of a stock operation: one line per item with its name and the operation
 * quantity, under the same header as {@link StockReceiptRenderer}.
 */
public class StockSummaryReceiptRenderer extends ReceiptPrinter2 {

    private final List<InventorySIOperationItem> items;

    private StockSummaryReceiptRenderer(Context ctx, POSPrinterSetting setting,
            List<InventorySIOperationItem> items) {
        super(ctx, setting);
        this.items = items;
    }

    public static Bitmap renderToBitmap(Context ctx, POSPrinterSetting setting,
            List<InventorySIOperationItem> items) {
        return new StockSummaryReceiptRenderer(ctx, setting, items).render();
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // The divider sits inside the row just added: with lineHeight 30 and cursorY 200 it is
        // drawn at 200 - 15 + 2 = 187.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        leftTextPaint.setTextSize(fontSize);
        for (InventorySIOperationItem item : items) {
            cursorY += lineHeight;
            // Name and quantity share one left-aligned string, so a long name pushes the quantity
            // right, and drawText does not wrap past contentRight.
            String n = FormatUtils.formatNumberDigits(item.getQty(), 2);
            canvas.drawText(item.getItemName() + "  " + n, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        cursorY += lineHeight;
        // A closing divider, drawn with the same midpoint offset as the one above the items, then
        // marginBottom of blank space.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // The baseline comes after both marginTop and one lineHeight, so the title's text sits
        // fully below the top margin.
        cursorY += marginTop;
        cursorY += lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.stockOperationTitle), centerX, cursorY, centerTextPaint);

        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        // The time printed is the moment of rendering, read from TimeUtils.now().
        String d = context.getString(ResourceIds.timeLabel) + " " + reformatDateTime(TimeUtils.now(), dateFormat, timeFormat);
        canvas.drawText(d, contentLeft, cursorY, leftTextPaint);
    }
}
