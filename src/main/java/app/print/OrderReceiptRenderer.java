/*
 * Draws a card payment receipt for one order onto a bitmap through the inherited render(). The
 * constructor gathers the order, payment, customer, header text and optional logo. drawHeader lays
 * out the order number, logo, header lines, customer block and order details. drawBody adds the
 * card transaction rows. advanceBottomMargin draws the paid amount, the tip and total write-in
 * lines, an optional tip guide, the signature line, the wrapped terms and any cancel reason. All
 * three methods share the cursorY position, advancing it before each row, and share the text
 * paints, whose sizes carry over from one row to the next.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.util2.FileNameUtil;

import java.util.List;
import java.util.Scanner;

import static app.util.FormatUtils.formatWeekday;
import static app.util.FormatUtils.reformatDateTime;

/**
 * Renders an order's card payment receipt to a {@link Bitmap} using the shared
 * {@link ReceiptPrinter2} engine.
 */
public class OrderReceiptRenderer extends ReceiptPrinter2 {

    private final Order order;
    private final OrderPayment payment;
    private final Customer customer;
    private final boolean taxEnabled;
    /**
     * Multi-line header text taken from the printer setting; drawHeader prints each of its lines
     * centered.
     */
    private final String header;

    /**
     * Optional logo; it stays null when no logo name is set, the file is absent or decoding
     * returns null, and drawHeader then draws no logo.
     */
    private Bitmap logo;

    private OrderReceiptRenderer(Context ctx, Order order, OrderPayment payment,
            List<OrderItem> orderItems, POSPrinterSetting setting,
            boolean printChefSplitCustom) {
        super(ctx, setting);
        this.order = order;
        this.payment = payment;
        this.customer = order.getCustomer();

        app.loadCompany();
        // When the combine-receipt-item setting is on, the passed item list goes through
        // OrderItemUtils.mergeItemsIgnoringStatus; this renderer keeps no reference to the list
        // afterwards.
        if (posSettings.isCombineReceiptItem()) {
            OrderItemUtils.mergeItemsIgnoringStatus(orderItems);
        }

        taxEnabled = posSettings.isEUReceipt();
        header = setting.getHeader();
        // The logo is looked up by its configured name directly under the app's files directory,
        // and the existence check means a missing file is not passed to BitmapFactory.
        if (!TextUtils.isEmpty(setting.getLogoName())) {
            String file = ctx.getFilesDir() + "/" + setting.getLogoName();
            if (FileNameUtil.exists(file)) {
                logo = BitmapFactory.decodeFile(file);
            }
        }
    }

    /**
     * Each call builds a new renderer, so cursorY and the paint sizes start fresh for every
     * receipt.
     */
    public static Bitmap renderToBitmap(Context ctx, Order order, OrderPayment payment,
            List<OrderItem> orderItems, POSPrinterSetting setting,
            boolean printChefSplitCustom) {
        return new OrderReceiptRenderer(ctx, order, payment, orderItems, setting,
                printChefSplitCustom).render();
    }

    @Override
    protected void drawBody() {
        // separator line
        cursorY += lineHeight;
        // The dashed separator sits inside the row just advanced: with lineHeight 30 and cursorY
        // 130 after the advance, it is drawn at y = 130 - 15 + 2 = 117, a little below mid-row.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        rightTextPaint.setTextSize(fontSize);

        cursorY += lineHeight;
        // Each card field takes its own left-aligned row: the label, a colon, then the value from
        // the payment.
        canvas.drawText(resources.getString(ResourceIds.transactionIdLabel) + ": " + payment.getTransactionRequestId(), contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(resources.getString(ResourceIds.authCodeLabel) + ": " + payment.getAuthCode(), contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(resources.getString(ResourceIds.cardTypeLabel) + ": " + payment.getCardType(), contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        // Only the last four digits of the card number are printed, behind an "xx" prefix.
        canvas.drawText(resources.getString(ResourceIds.cardNumberLabel) + ": xx" + payment.getAcntLast4(), contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(resources.getString(ResourceIds.cardHolderLabel) + ": " + payment.getCardHolder(), contentLeft, cursorY, leftTextPaint);
    }

    /**
     * Besides the bottom margin, this hook draws the whole lower part of the receipt. The sizes it
     * sets (fontSize + 10 for amounts, fontSize + 5 for the tip guide) stay on the shared paints
     * afterwards.
     */
    @Override
    protected void advanceBottomMargin() {
        cursorY += lineHeight;
        cursorY += lineHeight;
        // The paid amount, tip and total rows all use this enlarged size; it goes back to fontSize
        // only at the signature row.
        leftTextPaint.setTextSize(fontSize + 10);

        canvas.drawText(resources.getString(ResourceIds.paidAmountLabel) + " " +
                currencyFormatter.format(payment.getPaidAmt()), contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(resources.getString(ResourceIds.tipLabel), contentLeft, cursorY, leftTextPaint);
        // The write-in rule starts after the label plus one space, measured with the enlarged
        // paint, and runs to contentRight, leaving room for a handwritten amount. The total row
        // below works the same way.
        canvas.drawLine(contentLeft + leftTextPaint.measureText(resources.getString(ResourceIds.tipLabel) + " "), cursorY,
                contentRight, cursorY, strokePaint);

        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(resources.getString(ResourceIds.totalLabel), contentLeft, cursorY, leftTextPaint);
        canvas.drawLine(contentLeft + leftTextPaint.measureText(resources.getString(ResourceIds.totalLabel) + " "), cursorY,
                contentRight, cursorY, strokePaint);

        // The tip guide needs both the company gratuity flag and the printer's tip-guide flag.
        // Each of the three configured percentages is applied to the order amount, not to the paid
        // amount.
        if (company.isGratuityEnable() && setting.isEnableTipGuide()) {
            centerTextPaint.setTextSize(fontSize + 5);
            cursorY += lineHeight;
            cursorY += lineHeight;

            canvas.drawText(resources.getString(ResourceIds.tipGuideTitle), centerX, cursorY, centerTextPaint);
            double g1 = company.getGratuityPercentage1();
            double g2 = company.getGratuityPercentage2();
            double g3 = company.getGratuityPercentage3();

            double t = MoneyMath.percentAmount(order.getAmount(), g1);
            String text = currencyFormatter.format(t);
            // The three entries are joined into one centered line shaped like "p1%=a1  p2%=a2
            // p3%=a3", with two spaces between entries and none after the last.
            String percentText = FormatUtils.formatNumberDigits(g1, 2) + "%=" + text + "  ";

            t = MoneyMath.percentAmount(order.getAmount(), g2);
            text = currencyFormatter.format(t);
            percentText += FormatUtils.formatNumberDigits(g2, 2) + "%=" + text + "  ";

            t = MoneyMath.percentAmount(order.getAmount(), g3);
            text = currencyFormatter.format(t);
            percentText += FormatUtils.formatNumberDigits(g3, 2) + "%=" + text;

            cursorY += lineHeight;
            canvas.drawText(percentText, centerX, cursorY, centerTextPaint);
        }

        cursorY += lineHeight;
        cursorY += lineHeight;
        cursorY += lineHeight;
        leftTextPaint.setTextSize(fontSize);
        // Signature row: an "X", then a rule from just past "X " to the right edge, drawn at
        // fontSize after the reset above.
        canvas.drawText("X", contentLeft, cursorY, leftTextPaint);
        canvas.drawLine(contentLeft + leftTextPaint.measureText("X "), cursorY, contentRight, cursorY, strokePaint);

        // wrapped terms text, first line indented
        cursorY += lineHeight / 2;
        String terms = "    " + resources.getString(ResourceIds.receiptTerms);
        // The layout wraps the terms to contentWidth with normal alignment and no extra spacing.
        // The four leading spaces indent only the first wrapped line.
        StaticLayout sl = new StaticLayout(terms, textPaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        // Translating the canvas makes the layout draw at (contentLeft, cursorY). restore undoes
        // the translation, so later drawText calls use absolute coordinates again.
        canvas.save();
        canvas.translate(contentLeft, cursorY);
        sl.draw(canvas);
        canvas.restore();
        int consumedLines = sl.getLineCount();
        // cursorY moves by lineSpacing per wrapped line rather than by the layout's own height;
        // for example, three lines with lineSpacing 28 add 84.
        cursorY += lineSpacing * consumedLines;

        String reasonText;
        // Only an order with status 2 gets a reason line. For every other status reasonText stays
        // empty and nothing is drawn; otherwise the reason is uppercased and centered two rows
        // down.
        if (order.getStatus() == 2) {
            reasonText = resources.getString(ResourceIds.cancelReasonLabel) + ": " + order.getCancelReason();
        } else {
            reasonText = "";
        }

        if (!TextUtils.isEmpty(reasonText)) {
            centerTextPaint.setTextSize(fontSize);
            cursorY += lineHeight;
            cursorY += lineHeight;
            canvas.drawText(reasonText.toUpperCase(), centerX, cursorY, centerTextPaint);
        }

        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // The large order number comes first, but only for order type 1 and at twice the font
        // size. Other order types get a labelled order-number row further down, so with the
        // setting on, the number appears once either way.
        cursorY += marginTop;
        final int orderType = order.getOrderType();
        if (setting.isDisplayOrderNumber() && orderType == 1) {
            cursorY += lineHeight * 2;
            centerTextPaint.setTextSize(fontSize * 2f);
            canvas.drawText(order.getOrderNum(), centerX, cursorY, centerTextPaint);
            centerTextPaint.setTextSize(fontSize);
        }

        if (logo != null) {
            cursorY += lineHeight;
            // scale the logo to the content width, keeping its aspect ratio
            float scale = (float) contentWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The translation is applied after the scale, so the offset is in canvas pixels and is
            // not multiplied by the scale.
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftTextPaint);
            cursorY += (int) (logo.getHeight() * scale);
        }

        centerTextPaint.setTextSize(fontSize + 2);
        // Scanner splits the header on line breaks. Each line gets its own row at fontSize + 2,
        // and an empty header yields no rows.
        Scanner scanner = new Scanner(header);
        while (scanner.hasNextLine()) {
            cursorY += lineHeight;
            String s = scanner.nextLine();
            canvas.drawText(s, centerX, cursorY, centerTextPaint);
        }
        scanner.close();
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        // The full customer block needs both a Customer object and the display-customer setting.
        // Without the object, the else branch falls back to the order's plain customer name.
        if (customer != null && setting.isDisplayCustomer()) {
            centerTextPaint.setTextSize(fontSize);
            if (!TextUtils.isEmpty(customer.getName())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getName(), centerX, cursorY, centerTextPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, cursorY, centerTextPaint);
            }
            String addressLine = null;
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                addressLine = customer.getAddress2();
                if (!TextUtils.isEmpty(customer.getAddress3())) {
                    addressLine += ", " + customer.getAddress3();
                }
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                addressLine = addressLine == null ? customer.getZipCode() : addressLine + ", " + customer.getZipCode();
            }

            if (!TextUtils.isEmpty(addressLine)) {
                cursorY += lineHeight;
                canvas.drawText(addressLine, centerX, cursorY, centerTextPaint);
            }
            if (!TextUtils.isEmpty(customer.getTel())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getTel(), centerX, cursorY, centerTextPaint);
            }

            String s;
            // Order types 2 and 7 always get an arrival row: the weekday of the arrival date plus
            // the reformatted date and time, or the noArriveTime text when the time is empty.
            if (orderType == 2 || orderType == 7) {
                cursorY += lineHeight;
                if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    s = resources.getString(ResourceIds.noArriveTime);
                } else {
                    s = formatWeekday(order.getDeliveryArriveDate()) + " " +
                            reformatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(),
                                    dateFormat, timeFormat);
                }
                canvas.drawText(s, centerX, cursorY, centerTextPaint);
            }
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        } else if (!TextUtils.isEmpty(order.getCustomerName()) && setting.isDisplayCustomer()) {
            centerTextPaint.setTextSize(fontSize);
            cursorY += lineHeight;
            canvas.drawText(order.getCustomerName(), centerX, cursorY, centerTextPaint);

            // In this branch the arrival row appears only when a time is set, and it carries no
            // weekday.
            if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                cursorY += lineHeight;
                String s = reformatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(),
                        dateFormat, timeFormat);
                canvas.drawText(s, centerX, cursorY, centerTextPaint);
            }
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        }

        // For status 4, the table and guest row is skipped.
        if (order.getStatus() != 4) {
            String tableCount = "";
            if (setting.isDisplayTableName()) {
                tableCount = order.getTableName();
            }

            // For order type 0 with the guest setting on, the guest count is appended after a
            // comma when a table name is present. Table "T5" with 4 persons gives "T5, 4 "
            // followed by the guests label.
            if (orderType == 0 && setting.isDisplayGuestNumber()) {
                if (!TextUtils.isEmpty(tableCount)) {
                    tableCount += ", ";
                }
                tableCount += order.getPersonNum() + " " + resources.getString(ResourceIds.guestsLabel);
            }
            if (!TextUtils.isEmpty(tableCount)) {
                cursorY += lineHeight;
                canvas.drawText(tableCount, contentLeft, cursorY, leftTextPaint);
                leftTextPaint.setTextSize(fontSize);
            }
        }

        if (setting.isDisplayInvoiceNumber()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.invoiceNumberLabel) + " " + order.getInvoiceNum(), contentLeft, cursorY,
                    leftTextPaint);
        }

        if (setting.isDisplayOrderNumber() && orderType != 1) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.orderNumberLabel) + " " + order.getOrderNum(), contentLeft, cursorY, leftTextPaint);
        }

        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.staffLabel) + " " + order.getWaiterName(), contentLeft, cursorY, leftTextPaint);
        }

        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.timeLabel) + " " +
                    reformatDateTime(order.getEndTime(), dateFormat, timeFormat), contentLeft, cursorY, leftTextPaint);
        }

        // The tax number row needs the company tax flag, the printer's tax-number setting and a
        // non-empty number.
        if (company.isTaxEnable() && setting.isDisplayTaxNumber()) {
            if (!TextUtils.isEmpty(company.getTaxNumber())) {
                cursorY += lineHeight;
                canvas.drawText(company.getTaxNumber(), contentLeft, cursorY, leftTextPaint);
            }
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.receiptNoteLabel) + " " + order.getReceiptNote(), contentLeft, cursorY,
                    leftTextPaint);
        }
    }
}
