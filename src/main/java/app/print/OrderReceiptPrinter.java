/*
 * Draws an order ticket. The header holds the printer name, table or guest text, invoice number,
 * staff name and time. The body has an item table with quantities, wrapped names, remarks and
 * modifiers. When order prices are shown, a totals block follows with subtotal, nonzero
 * adjustments and a large grand total. The constructor sets printMode to ORDER before building the
 * item displays, so buildItemDisplays keeps voided items and buildModifierDisplays keeps every
 * modifier. Column widths are measured from the prebuilt display strings, and each draw moves the
 * shared cursorY down.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.POSApp;
import app.order.util.OrderItemUtils;
import resources.ResourceIds;
import app.util.FormatUtils;

import java.util.List;

/**
 * Renders an order ticket into a bitmap for printing.
 */
public class OrderReceiptPrinter extends ReceiptPrinter2 {
    private final List<OrderItemDisplay> itemDisplays;

    private final Order order;

    private final String staffName;

    private final boolean priceIncludesTax;

    /**
     * super runs first, so posSettings, company and the paints are ready before the item list is
     * prepared and display strings are built.
     */
    private OrderReceiptPrinter(Context context, Order order, List<OrderItem> orderItems, POSPrinterSetting setting) {
        super(context, setting);
        this.order = order;
        // This must be set before buildItemDisplays below, which reads printMode when filtering
        // items and modifiers.
        this.printMode = PrintMode.ORDER;
        //check if setting combine same order item together
        if (posSettings.isCombineReceiptItem()) {
            // When combining is enabled, items are merged by OrderItemUtils while ignoring their
            // status, before any display strings are made.
            orderItems = OrderItemUtils.mergeItemsIgnoringStatus(orderItems);
        }
        itemDisplays = buildItemDisplays(orderItems);
        // The staff name comes from the app's current user when the printer is built, not from the
        // order.
        staffName = POSApp.getInstance().getCurrentUser().getAccount();
        // This is read once from the company; when it is true the tax lines are left out of the
        // totals block.
        priceIncludesTax = company.isItemPriceIncludeTax();
    }

    /**
     * This is the only way to build the printer; it returns the cropped bitmap from render.
     */
    public static Bitmap renderOrder(Context context, Order order, List<OrderItem> items, POSPrinterSetting setting) {
        return new OrderReceiptPrinter(context, order, items, setting).render();
    }

    @Override
    protected void drawBody() {

        //divider line
        cursorY += lineHeight;
        // The dashed rule sits half a line above the new baseline, plus 2 pixels: with lineHeight
        // 30 and cursorY 100 it is drawn at y 87.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        //dynamic adjust item width according to the content size.
        int[] itemColumnWidth = measureColumnWidths(itemDisplays, rightTextPaint, fontSize, 60, 5, 10);

        // measureColumnWidths returns the amount, price and quantity widths in that order, with
        // floors of 60, 5 and 10 pixels. As a side effect it sets rightTextPaint to fontSize.
        int amountColumnWidth = itemColumnWidth[0];
        int priceColumnWidth = itemColumnWidth[1];
        int numColumnWidth = itemColumnWidth[2];
        // item column
        int itemColumnLeft = contentLeft;
        if (setting.isDisplayQtyBeforeItem()) {
            // When the quantity comes first, names start after the quantity column plus a
            // one-digit gap.
            itemColumnLeft += numColumnWidth + spaceWidth;
        }

        // quantity column
        int numColumnRight = bitmapWidth - marginRight - spaceWidth;
        // Quantities after the name are right-aligned at numColumnRight; when prices are shown
        // that edge moves left by the amount column.
        int nameColumnWidth;
        if (setting.isDisplayOrderPrice()) {
            numColumnRight -= amountColumnWidth;
            // Example: contentWidth 500, amount column 80, quantity column 20 and spaceWidth 12
            // leave 500 - 80 - 12 - 20 - 12 = 376 pixels for names.
            nameColumnWidth = contentWidth - amountColumnWidth - spaceWidth - numColumnWidth - spaceWidth;
        } else {
            nameColumnWidth = contentWidth - numColumnWidth - spaceWidth;
        }

        for (OrderItemDisplay itemDisplay : itemDisplays) {
            textPaint.setTextSize(fontSize);
            boolean overflow = false;
            // Overflow is judged against the name column width at fontSize, while createTextLayout
            // wraps at the full contentWidth.
            if (textPaint.measureText(itemDisplay.getName()) > nameColumnWidth) {
                overflow = true;
            }

            canvas.save();
            StaticLayout itemNameLayout = createTextLayout(itemDisplay.getName());
            canvas.translate(itemColumnLeft, cursorY);
            itemNameLayout.draw(canvas);
            canvas.restore();

            // An overflowing name that is not void gets an extra fontSize line plus a quarter
            // line, so the amount and quantity go below it. For 2 lines, fontSize 24 and
            // lineHeight 30 that adds 24*3 + 7 = 79 pixels; otherwise it adds 48.
            if (overflow && !itemDisplay.isVoid()) {
                cursorY += fontSize * (itemNameLayout.getLineCount() + 1) + lineHeight / 4;
            } else {
                cursorY += fontSize * (itemNameLayout.getLineCount());
            }

            if (setting.isDisplayOrderPrice()) {
                // The amount is right-aligned at the content's right edge on the baseline just
                // reached below the name.
                canvas.drawText(itemDisplay.getAmount(), contentRight, cursorY, rightTextPaint);
            }

            // print num
            if (setting.isDisplayQtyBeforeItem()) {
                // A leading quantity is left-aligned at contentLeft; otherwise it is right-aligned
                // at numColumnRight on the same baseline.
                canvas.drawText(itemDisplay.getNum(), contentLeft, cursorY, leftTextPaint);
            } else {
                canvas.drawText(itemDisplay.getNum(), numColumnRight, cursorY, rightTextPaint);
            }

            //print kitchen remark
            if (!TextUtils.isEmpty(itemDisplay.getRemark())) {
                StaticLayout remarkLayout = createTextLayout(itemDisplay.getRemark());
                canvas.save();
                // Remarks and modifiers are indented 16 pixels from the name column.
                canvas.translate(itemColumnLeft + 16, cursorY);
                remarkLayout.draw(canvas);
                canvas.restore();
                // Remarks advance by lineSpacing per wrapped line and modifiers by lineHeight;
                // both equal fontSize + 6.
                cursorY += lineSpacing * remarkLayout.getLineCount();
            }

            // print menu item modifier list
            List<OrderModifierDisplay> modifierList = itemDisplay.getModifierList();
            // buildModifierDisplays always returns a list, possibly empty, so no null check is
            // needed here.
            for (OrderModifierDisplay modifierDisplay : modifierList) {
                StaticLayout menuModLayout = createTextLayout(modifierDisplay.getName());
                canvas.save();
                canvas.translate(itemColumnLeft + 16, cursorY);
                menuModLayout.draw(canvas);
                canvas.restore();
                cursorY += lineHeight * menuModLayout.getLineCount();
                // print modifier price
                if (setting.isDisplayOrderPrice()) {
                    // The modifier amount is drawn at the cursor after the modifier layout's
                    // height has been added.
                    canvas.drawText(modifierDisplay.getAmount(), contentRight, cursorY, rightTextPaint);
                }
            }
            // A gap of a third of fontSize separates items: 8 pixels at fontSize 24.
            cursorY += fontSize / 3;
        }

        // With prices hidden nothing is drawn after the item rows.
        if (setting.isDisplayOrderPrice()) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
            cursorY += lineHeight;
            // Labels are right-aligned at totalColumnLeft, which is the amount column plus two
            // digit widths left of the right margin, so each label ends just before its amount.
            int totalColumnLeft = bitmapWidth - marginRight - amountColumnWidth - (int) rightTextPaint.measureText("00");
            canvas.drawText(resources.getString(ResourceIds.subtotal), (float) totalColumnLeft, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format2(order.getSubTotal()), contentRight, cursorY, rightTextPaint);

            // Each adjustment line appears only when its amount is nonzero. The discount is
            // printed as the negated amount.
            if (order.getDiscountAmt() != 0) {
                cursorY += lineHeight;
                String discountReason = order.getDiscountReason();
                // An empty discount reason falls back to the generic discount label, and
                // labelFormat then wraps whichever label is used.
                if (TextUtils.isEmpty(order.getDiscountReason())) {
                    discountReason = resources.getString(ResourceIds.discount);
                }
                discountReason = String.format(resources.getString(ResourceIds.labelFormat), discountReason);
                canvas.drawText(discountReason, (float) totalColumnLeft, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format2(-order.getDiscountAmt()), contentRight, cursorY, rightTextPaint);
            }

            if (order.getServiceAmt() != 0) {
                cursorY += lineHeight;
                String serviceFeeName = String.format(resources.getString(ResourceIds.labelFormat),
                        order.getServiceFeeName());
                canvas.drawText(serviceFeeName, (float) totalColumnLeft, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format2(order.getServiceAmt()), contentRight, cursorY, rightTextPaint);
            }

            // Tax lines are skipped entirely when item prices include tax. Otherwise each of the
            // three taxes prints only if its amount is nonzero.
            if (!priceIncludesTax) {
                if (order.getTax1Amt() != 0) {
                    cursorY += lineHeight;
                    String tax1Name = String.format(resources.getString(ResourceIds.labelFormat), order.getTax1Name());
                    canvas.drawText(tax1Name, (float) totalColumnLeft, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter.format2(order.getTax1Amt()), contentRight, cursorY, rightTextPaint);
                }

                if (order.getTax2Amt() != 0) {
                    cursorY += lineHeight;
                    String tax2Name = String.format(resources.getString(ResourceIds.labelFormat), order.getTax2Name());
                    canvas.drawText(tax2Name, (float) totalColumnLeft, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter.format2(order.getTax2Amt()), contentRight, cursorY, rightTextPaint);
                }
                if (order.getTax3Amt() != 0) {
                    cursorY += lineHeight;
                    String tax3Name = String.format(resources.getString(ResourceIds.labelFormat), order.getTax3Name());
                    canvas.drawText(tax3Name, (float) totalColumnLeft, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter.format2(order.getTax3Amt()), contentRight, cursorY, rightTextPaint);
                }
            }

            if (order.getRounding() != 0) {
                cursorY += lineHeight;
                canvas.drawText(resources.getString(ResourceIds.rounding), (float) totalColumnLeft, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format2(order.getRounding()), contentRight, cursorY, rightTextPaint);
            }

            if (order.getMinimumCharge() != 0) {
                cursorY += lineHeight;
                canvas.drawText(resources.getString(ResourceIds.minimumCharge), (float) totalColumnLeft, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format2(order.getMinimumCharge()), contentRight, cursorY, rightTextPaint);
            }

            cursorY += lineHeight;
            // The grand total is drawn at fontSize + 10 on both the right and left paints, and
            // these sizes stay set after drawBody returns.
            rightTextPaint.setTextSize(fontSize + 10);
            leftTextPaint.setTextSize(fontSize + 10);
            String totalStr = currencyFormatter.format2(order.getAmount());
            String totalDisplayText = resources.getString(ResourceIds.total);
            // The dashed rule above the total spans the enlarged width of the label, three digits
            // and the amount, ending at the right margin.
            totalColumnLeft = bitmapWidth - marginRight - (int) rightTextPaint.measureText(totalDisplayText + "000" + totalStr);
            canvas.drawLine(totalColumnLeft, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2, dashPaint);

            cursorY += lineHeight;
            // The label is right-aligned three digit widths left of where the right-aligned total
            // amount begins.
            totalColumnLeft = bitmapWidth - marginRight - (int) rightTextPaint.measureText(totalStr + "000");
            canvas.drawText(totalDisplayText, (float) totalColumnLeft, cursorY, rightTextPaint);
            canvas.drawText(totalStr, contentRight, cursorY, rightTextPaint);

            //line
            canvas.drawLine(contentLeft, cursorY + lineHeight / 2, contentRight, cursorY + lineHeight / 2, dashPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // Only the pixel bottom margin is added before finishBitmap crops the page.
        cursorY += marginBottom;
    }

    /**
     * Unlike the item slip, the top margin is added to the cursor rather than assigned to it.
     */
    @Override
    protected void drawHeader() {
        // advance top margin.
        cursorY += marginTop;
        // print printer name
        centerTextPaint.setTextSize(fontSize + 2);
        // The printer name is centered one line below the margin at fontSize + 2. A positive order
        // count appends the orderCount label and the count in parentheses.
        cursorY += lineHeight;
        if (order.getOrderCount() > 0) {
            String printerName = setting.getPrinterName() + " (" + context.getString(ResourceIds.orderCount) + " " + order.getOrderCount() + ")";
            canvas.drawText(printerName, (float) centerX, cursorY, centerTextPaint);
        } else {
            canvas.drawText(setting.getPrinterName(), (float) centerX, cursorY, centerTextPaint);
        }

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        String tableDisplay;
        // For order type 0 the line is built from the table and guest flags; with both flags on it
        // reads the table label and name, a comma, then the guest count and label. Any other type
        // shows only the table name.
        if (order.getOrderType() == 0) {
            if (setting.isDisplayTableName()) {
                tableDisplay = context.getString(ResourceIds.table) + " " + order.getTableName();
            } else {
                tableDisplay = "";
            }
            if (setting.isDisplayGuestNumber()) {
                if (!TextUtils.isEmpty(tableDisplay)) {
                    tableDisplay = tableDisplay + ", ";
                }
                tableDisplay = tableDisplay + order.getPersonNum() + " " + context.getString(ResourceIds.guests);
            }
        } else {
            tableDisplay = order.getTableName();
        }
        // The line is skipped when the text is empty, for example with order type 0 and both flags
        // off.
        if (!TextUtils.isEmpty(tableDisplay)) {
            cursorY += lineHeight;
            canvas.drawText(tableDisplay, (float) contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }
        // The invoice, staff and time lines each take one line only when their flag is on,
        // left-aligned at contentLeft.
        if (setting.isDisplayInvoiceNumber()) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.invoiceNumber) + " " + order.getInvoiceNum(), (float) contentLeft, cursorY, leftTextPaint);
        }
        // print staff name
        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.staff) + " " + staffName, (float) contentLeft, cursorY, leftTextPaint);
        }
        // print order time
        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(ResourceIds.time) + " " + FormatUtils.reformatDateTime(order.getEndTime(), dateFormat, timeFormat), (float) contentLeft, cursorY, leftTextPaint);
        }
    }
}
