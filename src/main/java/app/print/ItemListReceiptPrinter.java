/*
 * Draws an item slip onto the bitmap managed by ReceiptPrinter2: renderItems builds an instance
 * and calls render, which runs drawHeader, drawBody and advanceBottomMargin in that order.
 * drawHeader puts the cursor at the top margin and wraps the optional header. drawBody writes one
 * centered line per named item at 1.2 times the font size, then that item's modifiers and remark,
 * then the invoice number and end time. Every drawing step moves the shared cursorY down to the
 * next baseline, and the base class crops the bitmap at the final cursorY.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import app.ui.helpers.FormatUtils;
import static app.util.FormatUtils.reformatDateTime;
import static app.util.FormatUtils.formatWeekday;

import java.util.List;

/**
 * Renders a centered list of order items into a bitmap for printing.
 */
public class ItemListReceiptPrinter extends ReceiptPrinter2 {
    private final List<OrderItem> items;

    private final Order order;

    private final String header;

    /**
     * The header is read from the setting once. The order and item list are kept as passed, and
     * drawBody iterates items without a null check.
     */
    private ItemListReceiptPrinter(Context context, Order order, List<OrderItem> items,
                                   POSPrinterSetting setting) {
        super(context, setting);
        this.order = order;
        this.items = items;
        this.header = setting.getHeader();
    }

    /**
     * This is the only way to build the printer; it returns the bitmap after render has cropped it
     * to the drawn height.
     */
    public static Bitmap renderItems(Context context, Order order, List<OrderItem> items,
                                      POSPrinterSetting setting) {
        return new ItemListReceiptPrinter(context, order, items, setting).render();
    }

    @Override
    protected void drawBody() {

        // An item with an empty name gets no line of its own, but its modifiers and remark are
        // still printed below the previous line.
        for (OrderItem orderItem : items) {
            if (!TextUtils.isEmpty(orderItem.getItemName())) {
                //print item
                centerTextPaint.setTextSize(fontSize * 1.2f);
                // The quantity is formatted by formatNumberDigits with 2, followed by " x " and
                // the item name, centered on centerX.
                canvas.drawText(FormatUtils.formatNumberDigits(orderItem.getQty(), 2) + " x " +
                        orderItem.getItemName(), (float) centerX, cursorY, centerTextPaint);
                // The step grows with the enlarged text: with lineHeight 30 the cursor moves (int)
                // 36.0 = 36 pixels.
                cursorY += (int) (lineHeight * 1.2f);
            }

            // print menu item modifier list
            List<OrderModifier> modifierList = orderItem.getOrderModifiers();
            if (modifierList != null && !modifierList.isEmpty()) {
                int modifierSize = modifierList.size();
                // The item line left the shared paint at 1.2x, so the size is set back before each
                // modifier and remark block.
                centerTextPaint.setTextSize(fontSize);
                for (OrderModifier modifier : modifierList) {
                    canvas.drawText(FormatUtils.formatNumberDigits(modifier.getQty(), 2) + " x " +
                            modifier.getModifierName(), (float) centerX, cursorY, centerTextPaint);
                    cursorY += lineHeight;
                }
            }

            if (!TextUtils.isEmpty(orderItem.getRemark())) {
                centerTextPaint.setTextSize(fontSize);
                canvas.drawText(orderItem.getRemark(), (float) centerX, cursorY, centerTextPaint);
                cursorY += lineHeight;
            }
        }

        // Two line heights leave a blank line above the invoice number. The invoice number and
        // time use whatever size centerTextPaint last had: the base font size after any modifier
        // or remark, otherwise the enlarged item size or the constructor's size.
        cursorY += lineHeight + lineHeight;
        canvas.drawText(order.getInvoiceNum(), (float) centerX,
                cursorY, centerTextPaint);

        cursorY += lineHeight + lineHeight;
        canvas.drawText(reformatDateTime(order.getEndTime(), dateFormat, timeFormat),
                (float) centerX, cursorY, centerTextPaint);
    }

    @Override
    protected void advanceBottomMargin() {
        // Only the bottom margin is added; it is already in pixels because the base constructor
        // multiplied the setting by 8.
        cursorY += marginBottom;
    }

    /**
     * The cursor is assigned the top margin rather than added to, so any earlier cursor value is
     * discarded.
     */
    @Override
    protected void drawHeader() {
        // advance top margin.
        cursorY = marginTop;

        if (header != null) {
            // Determine text width and height.
            textPaint.setTextSize(fontSize * 1.4f);
            // Draw text
            canvas.save();
            // The layout wraps at contentWidth using textPaint at 1.4x the size. The translate
            // places its top-left corner at the content's left edge and the current cursor.
            StaticLayout headerLayout = createTextLayout(header);
            canvas.translate(contentLeft, cursorY);
            headerLayout.draw(canvas);
            canvas.restore();
            // The cursor advances 1.4 line heights per wrapped line: for 2 lines with lineHeight
            // 30 that is (int) 84.0 = 84 pixels.
            cursorY += (int) (lineHeight * 1.4f * headerLayout.getLineCount());
            // textPaint is shared with every createTextLayout call, so it goes back to the base
            // size for later layouts.
            textPaint.setTextSize(fontSize);
        }
    }
}
