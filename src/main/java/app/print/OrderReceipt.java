/*
 * Draws a payment report over a list of orders into a bitmap. drawBody does nearly all the work.
 * It draws the company name, a starred title and an optional date range. For each order it draws
 * the customer's wrapped address, with that order's payments right-aligned beside or below it. It
 * then draws per-method totals from sumPaymentsByMethod, a report time line and an optional
 * remark. The header and bottom hooks only add margins, and every step moves the shared cursorY
 * downward.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import resources.ResourceIds;
import app.util.FormatUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderReceipt extends ReceiptPrinter2 {

    private final List<Order> orders;
    private final String remark;
    private final String subtitle;
    private final String title;
    private final String startDate;
    private final String endDate;
    private final String operator;

    private OrderReceipt(Context c, POSPrinterSetting ps, String subtitle, List<Order> orders,
                         String title, String startDate, String endDate, String operator,
                         String remark) {
        super(c, ps);
        this.orders = orders;
        this.remark = remark;
        this.subtitle = subtitle;

        this.startDate = startDate;
        this.endDate = endDate;
        this.operator = operator;
        // The title is stored already wrapped in stars, so "Sales" becomes "*** Sales ***".
        this.title = "*** " + title + " ***";

    }

    /**
     * Joins the non-empty address parts with commas and no spaces. Only the second and third parts
     * get a leading comma, so the parts "", "Main St", "Town" give ",Main St,Town", and all-empty
     * parts give "". The customer must be non-null.
     */
    private String formatAddress(Customer c) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(c.getAddress1())) {
            sb.append(c.getAddress1());
        }
        if (!TextUtils.isEmpty(c.getAddress2())) {
            sb.append(",").append(c.getAddress2());
        }
        if (!TextUtils.isEmpty(c.getAddress3())) {
            sb.append(",").append(c.getAddress3());
        }
        return sb.toString();
    }

    public static Bitmap render(Context c, POSPrinterSetting ps, String subtitle,
                                List<Order> orders, String title, String startDate, String endDate, String operator,
                                String remark) {
        OrderReceipt r = new OrderReceipt(c, ps, subtitle, orders, title, startDate, endDate, operator, remark);
        return r.render();
    }

    /**
     * Sums payment amounts per method name, in first-seen order thanks to the LinkedHashMap. It
     * then appends one entry under the localized total label holding the sum of the orders' own
     * amounts, not of their payments. Example: order A paid Cash 10 and Card 5 for an amount of
     * 15, and order B paid Cash 20 for 20; the result is Cash 30, Card 5, total 35. A method named
     * exactly like the total label has its sum replaced by that total.
     */
    private LinkedHashMap<String, Double> sumPaymentsByMethod(List<Order> ordersList) {
        LinkedHashMap<String, Double> result = new LinkedHashMap<>();

        double totalOrderAmount = 0;
        for (Order o : ordersList) {
            List<OrderPayment> payments = o.getOrderPayments();
            for (OrderPayment op : payments) {
                if (result.containsKey(op.getPaymentMethodName())) {
                    double runningTotal = result.get(op.getPaymentMethodName()) + op.getAmount();
                    result.put(op.getPaymentMethodName(), runningTotal);
                } else {
                    result.put(op.getPaymentMethodName(), op.getAmount());
                }
            }
            totalOrderAmount += o.getAmount();
        }
        result.put(resources.getString(ResourceIds.totalLabel), totalOrderAmount);
        return result;
    }

    @Override
    protected void drawBody() {

        // company
        if (!TextUtils.isEmpty(company.getName())) {
            // The company name line is drawn only when the name is non-empty.
            cursorY += lineHeight;
            canvas.drawText(company.getName(), centerX, cursorY, centerTextPaint);
        }

        // title
        cursorY += lineHeight + lineHeight;
        // The cursor was stepped down two lines, leaving a blank row between the company name and
        // the title.
        canvas.drawText(title, centerX, cursorY, centerTextPaint);

        // The title above uses the paint's earlier size; all centered text after this point uses
        // fontSize.
        centerTextPaint.setTextSize(fontSize);

        // start date
        if (!TextUtils.isEmpty(startDate)) {
            cursorY += lineHeight;
            String s = context.getString(ResourceIds.startDateLabel);
            s += " " + FormatUtils.reformatDateTime(startDate, dateFormat, timeFormat);
            canvas.drawText(s, centerX, cursorY, centerTextPaint);
        }

        // end date
        if (!TextUtils.isEmpty(endDate)) {
            cursorY += lineHeight;
            String s = context.getString(ResourceIds.endDateLabel);
            s += " " + FormatUtils.reformatDateTime(endDate, dateFormat, timeFormat);
            canvas.drawText(s, centerX, cursorY, centerTextPaint);
        }

        // separator
        cursorY += lineHeight;
        // The separators on this report sit half a line above the next baseline plus 6 px.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashPaint);

        // subtitle
        cursorY += lineHeight;
        canvas.drawText(subtitle, centerX, cursorY, centerTextPaint);

        // payment list
        cursorY += lineHeight;
        for (Order o : orders) {
            // StaticLayout draws from the canvas origin. The canvas is therefore saved and
            // translated to (contentLeft, cursorY) for the address, then restored before the
            // payment text, which uses absolute coordinates.
            canvas.save();
            // draw address
            String addressPaymentDetails = formatAddress(o.getCustomer());
            // The address is measured as one unwrapped line. An address that wraps therefore
            // measures wider than the content area, which pushes its first payment below it.
            int addrWidth = (int) textPaint.measureText(addressPaymentDetails);

            // address wrapped to the content width
            StaticLayout myStaticLayout = new StaticLayout(addressPaymentDetails,
                    textPaint, bitmapWidth - contentLeft * 2, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);

            canvas.translate(contentLeft, cursorY);
            // draw the text
            myStaticLayout.draw(canvas);
            canvas.restore();

            List<OrderPayment> paymentList = o.getOrderPayments();

            // payment method and payment amount
            for (int i = 0; i < paymentList.size(); i++) {
                OrderPayment p = paymentList.get(i);
                String am = currencyFormatter.format(p.getAmount());
                String left = String.format(context.getString(ResourceIds.paymentMethodFormat), p.getPaymentMethodName()) + am;
                int leftWidth = (int) rightTextPaint.measureText(left);

                // the first payment goes beside the address if it fits, otherwise below it
                if (i == 0) {
                    // The room beside the address is the wrap width less the address width and one
                    // digit of padding. With bitmapWidth 384, contentLeft 12, addrWidth 200 and
                    // digitWidth 12, that leaves 160 px. A 170 px payment line then goes below,
                    // moving cursorY by fontSize times (lines + 1) plus a quarter fontSize: 24 × 2
                    // + 6 = 54 for a one-line address. Otherwise cursorY moves by fontSize ×
                    // lines, so the payment shares the address's last line.
                    if ((bitmapWidth - contentLeft * 2 - addrWidth - digitWidth) < leftWidth) {
                        cursorY += fontSize * (myStaticLayout.getLineCount() + 1) + fontSize / 4;
                    } else {
                        cursorY += fontSize * myStaticLayout.getLineCount();
                    }
                } else {
                    // Later payments stack one lineHeight apart, plus the lineHeight/8 added after
                    // each one is drawn.
                    cursorY += lineHeight;
                }

                canvas.drawText(left, contentRight, cursorY, rightTextPaint);
                cursorY += (lineHeight / 8);
            }

            // An extra quarter line separates one order's block from the next.
            cursorY += (lineHeight / 4);
        }

        // separator
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashPaint);

        //Cash: $300.00
        Map<String, Double> paymentTotal = sumPaymentsByMethod(orders);

        // sum of payments by method
        for (Map.Entry<String, Double> entry : paymentTotal.entrySet()) {
            // Each method total, followed by the order total last, prints its name on the left and
            // its amount on the right of the same baseline.
            cursorY += lineHeight;
            String left = entry.getKey();
            canvas.drawText(left, contentLeft, cursorY, leftTextPaint);
            String right = currencyFormatter.format(entry.getValue());
            canvas.drawText(right, contentRight, cursorY, rightTextPaint);
        }

        // separator
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 6, contentRight, cursorY - lineHeight / 2 + 6, dashPaint);

        // report generated
        cursorY += lineHeight;
        centerTextPaint.setTextSize(fontSize);

        String s = context.getString(ResourceIds.reportTimeLabel);
        s += " " + FormatUtils.reformatDateTime(operator, dateFormat, timeFormat);
        canvas.drawText(s, centerX, cursorY, centerTextPaint);

        // remark:
        if (!TextUtils.isEmpty(remark)) {
            // The remark row appears only for a non-empty remark; a null remark is also skipped.
            cursorY += lineHeight;
            String remarkText = context.getString(ResourceIds.reportRemarkLabel);
            remarkText += " " + remark;
            canvas.drawText(remarkText, centerX, cursorY, centerTextPaint);
        }
    }

    @Override
    protected void advanceBottomMargin() {
        // This report adds only margins at the top and bottom; all of its separators are drawn in
        // drawBody.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;
    }
}
