/*
 * Renders a stock-check printout: a centered title and the print time, then one block per checked
 * item. Each block has a dashed separator, the item name, the quantity before the check, the
 * counted quantity and their difference. The inherited render() produces the bitmap. drawHeader,
 * drawBody and advanceBottomMargin share cursorY, each advancing it one row before drawing, and
 * advanceBottomMargin closes the list with a final separator.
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
 * Renders a stock-check receipt to a {@link Bitmap} using the shared
 * {@link ReceiptPrinter2} engine.
 */
public class StockCheckReceiptRenderer extends ReceiptPrinter2 {

    /**
     * Each entry supplies its name, the linked stock item's recorded quantity and the checked
     * quantity.
     */
    private final List<InventorySIOperationItem> items;

    private StockCheckReceiptRenderer(Context ctx, POSPrinterSetting setting,
            List<InventorySIOperationItem> items) {
        super(ctx, setting);
        this.items = items;
    }

    public static Bitmap renderToBitmap(Context ctx, POSPrinterSetting setting,
            List<InventorySIOperationItem> items) {
        return new StockCheckReceiptRenderer(ctx, setting, items).render();
    }

    @Override
    protected void drawBody() {
        // Every item uses five rows: separator, name and three quantity rows. An empty list leaves
        // only the header and the closing separator.
        for (InventorySIOperationItem item : items) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

            cursorY += lineHeight;
            leftTextPaint.setTextSize(fontSize);
            canvas.drawText(item.getItemName(), contentLeft, cursorY, leftTextPaint);

            cursorY += lineHeight;
            leftTextPaint.setTextSize(fontSize);
            String n = FormatUtils.formatNumberDigits(item.getItem().getQty(), 2);
            String text = context.getString(ResourceIds.checkBeforeLabel) + " " + n;
            canvas.drawText(text, contentLeft, cursorY, leftTextPaint);

            cursorY += lineHeight;
            n = FormatUtils.formatNumberDigits(item.getCheckQty(), 2);
            text = context.getString(ResourceIds.checkedQtyLabel) + " " + n;
            canvas.drawText(text, contentLeft, cursorY, leftTextPaint);

            cursorY += lineHeight;
            // The difference is the checked quantity minus the recorded one, so a shortfall is
            // negative: recorded 10 and checked 7 give -3 before formatting.
            n = FormatUtils.formatNumberDigits(item.getCheckQty() - item.getItem().getQty(), 2);
            text = context.getString(ResourceIds.checkDifferenceLabel) + " " + n;
            canvas.drawText(text, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        cursorY += lineHeight;
        // The closing separator uses the same mid-row placement as the separators between items.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;
        cursorY += lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.stockCheckTitle), centerX, cursorY, centerTextPaint);

        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        // The time shown is the moment of rendering from TimeUtils.now(), not a time stored with
        // the items.
        String d = context.getString(ResourceIds.timeLabel) + " " + reformatDateTime(TimeUtils.now(), dateFormat, timeFormat);
        canvas.drawText(d, contentLeft, cursorY, leftTextPaint);
    }
}
