/*
 * Draws an inventory return report into a bitmap. The header carries a fixed title and the return
 * date. The body loops over the operation items and draws, for each one, a separator, its name,
 * the stock figure, the returned quantity and the stock left after the return. Every row advances
 * the shared cursorY by one lineHeight. The static render builds the instance and calls the
 * inherited render.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import resources.ResourceIds;
import app.util.FormatUtils;
import static app.ui.helpers.FormatUtils.formatNumberDigits;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

public class InventoryReturnReceipt extends ReceiptPrinter2 {

    private final InventoryReturn inventoryReturn;
    /**
     * Each entry gives five rows, and an empty list leaves the body blank. Every item needs a
     * non-null analysis.
     */
    private final List<InventoryOperationItem> items;

    private InventoryReturnReceipt(Context c, POSPrinterSetting ps,
                                   InventoryReturn inventoryReturn, List<InventoryOperationItem> items) {
        super(c, ps);
        this.inventoryReturn = inventoryReturn;
        this.items = items;
    }

    public static Bitmap render(Context c, POSPrinterSetting ps,
                                InventoryReturn inventoryReturn, List<InventoryOperationItem> items) {
        InventoryReturnReceipt r = new InventoryReturnReceipt(c, ps, inventoryReturn, items);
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

            // dashboard stock count: 10.00
            String s;
            cursorY += lineHeight;
            leftTextPaint.setTextSize(fontSize);
            // The stock figure is kept in a local variable so the total row below can reuse it.
            double stockQty = o.getAnalysis().getQty();
            s = formatNumberDigits(stockQty, 2);
            s = context.getString(ResourceIds.returnStockLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // return count: 5.00
            cursorY += lineHeight;
            s = formatNumberDigits(o.getQuantity(), 2);
            s = context.getString(ResourceIds.returnQtyLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // total count: 5.00
            cursorY += lineHeight;
            // The total subtracts the returned quantity from the stock: a stock of 10 with 5
            // returned prints 5. A return larger than the stock prints a negative value.
            s = formatNumberDigits(stockQty - o.getQuantity(), 2);
            s = context.getString(ResourceIds.returnTotalLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // The receipt closes with a dashed separator and the bottom margin only.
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
        // The title is placed one line below the top margin, and the return time goes one line
        // further down, left aligned.
        cursorY = cursorY + marginTop + lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.returnTitle), centerX, cursorY, centerTextPaint);

        // return time
        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        canvas.drawText(
                context.getString(ResourceIds.timeLabel) + " " + FormatUtils.reformatDateTime(inventoryReturn.getReturnDate(), dateFormat, timeFormat),
                contentLeft,
                cursorY,
                leftTextPaint);
    }
}
