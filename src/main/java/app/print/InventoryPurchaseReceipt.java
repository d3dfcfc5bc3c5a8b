/*
 * Draws an inventory purchase report into a bitmap. The header shows a fixed title and the
 * purchase date. The body loops over the operation items and draws, for each one, a separator, its
 * name, the stock figure, the purchased quantity and the resulting total. Each row moves the
 * shared cursorY down one lineHeight. The static render creates the instance and runs the
 * inherited render.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;

import resources.ResourceIds;
import app.util.FormatUtils;
import static app.ui.helpers.FormatUtils.formatNumberDigits;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

public class InventoryPurchaseReceipt extends ReceiptPrinter2 {

    private final InventoryPurchase purchase;
    /**
     * Each entry yields five rows, and an empty list draws no body rows. Each item's analysis must
     * be non-null.
     */
    private final List<InventoryOperationItem> items;

    private InventoryPurchaseReceipt(Context c, POSPrinterSetting ps,
                                     InventoryPurchase purchase, List<InventoryOperationItem> items) {
        super(c, ps);
        this.purchase = purchase;
        this.items = items;
    }

    public static Bitmap render(Context c, POSPrinterSetting ps,
                                InventoryPurchase purchase, List<InventoryOperationItem> items) {
        InventoryPurchaseReceipt r = new InventoryPurchaseReceipt(c, ps, purchase, items);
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
            // stockQty holds the stock first and is reused for the total, so this row must come before
            // the add below.
            double stockQty = o.getAnalysis().getQty();
            s = formatNumberDigits(stockQty, 2);
            s = context.getString(ResourceIds.purchaseStockLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // purchase count: 15.00
            cursorY += lineHeight;
            // The purchased quantity is printed as it stands, before it is added into stockQty
            // below.
            s = formatNumberDigits(o.getQuantity(), 2);
            s = context.getString(ResourceIds.purchaseQtyLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

            // total count: 15.00
            cursorY += lineHeight;
            // The total is the stock plus the purchased quantity: a stock of 10 with 5 purchased
            // prints 15.
            stockQty += o.getQuantity();
            s = formatNumberDigits(
                    stockQty, 2);
            s = context.getString(ResourceIds.purchaseTotalLabel) + " " + s;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // One dashed separator and the bottom margin end the receipt; no footer row is drawn.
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
        // The title baseline is placed one line below the top margin, and the purchase time goes
        // one line further down on the left.
        cursorY = cursorY + marginTop + lineHeight;
        centerTextPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(ResourceIds.purchaseTitle), centerX, cursorY, centerTextPaint);

        // purchase time
        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        canvas.drawText(
                context.getString(ResourceIds.timeLabel) + " " + FormatUtils.reformatDateTime(purchase.getPurchaseDate(), dateFormat, timeFormat),
                contentLeft,
                cursorY,
                leftTextPaint);
    }
}
