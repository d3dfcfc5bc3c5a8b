/*
 * Turns orders into string rows for a report export. The caller starts the list with the row from
 * getHeaderTitles, then addOrderRows adds one 18-cell row per order, and addTotalRow appends a
 * summary row. Cells 0–15 hold order fields, cell 16 holds the per-method payment text and cell 17
 * the gratuity, matching the 18 header titles. The payment method names from getPaymentMethodNames
 * choose which payments appear in cells 16 and 17.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.messages.MessageIds;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * ReportExport is a helper class for exporting report.
 */
public class ReportExport {

    /**
     * Rows are added in the order of the orders list, after whatever rows are already there.
     */
    public static void addOrderRows(Context context, List<Order> orders, List<String[]> rows, String[] paymentMethodNames) {
        for (Order order : orders) {
            rows.add(buildOrderRow(context, order, paymentMethodNames));
        }
    }

    /**
     * allRows must hold the header at index 0, since that row is read before any data row; an
     * empty list throws.
     */
    public static void addTotalRow(Context context, List<Order> orders, List<String[]> allRows) {


        double[] amountTotals = new double[allRows.get(0).length - 7];

        for (int i = 1; i < allRows.size(); i++) {
            String[] row = allRows.get(i);
            // Skip rows with the status 2 or status 4 label.
            if (!row[6].equals(context.getString(ResourceIds.statusVoid)) && !row[6].equals(context.getString(ResourceIds.statusCancel))) {
                for (int j = 0; j + 7 < row.length; j++) {
                    amountTotals[j] += ValueParser.parseDouble(row[j + 7]);
                }
            }
        }

        // These are summed from the Order objects, not parsed from the text rows, so they keep
        // full double precision until the final formatting.
        int personNumCount = 0;
        double subTotalCount = 0;
        double roundingTotalCount = 0;
        double grandTotalCount = 0;
        double discountTotalCount = 0;
        double tax3TotalCount = 0;
        double tax1TotalCount = 0;
        double serviceTotalCount = 0;
        double tax2TotalCount = 0;
        double cashPaidTotalCount = 0;
        double gratuityTotalCount = 0;

        // These totals cover every order in the list except void (2) and cancelled (4) ones. The
        // payment total adds up all payments across all methods.
        for (Order order : orders) {
            if (order.getStatus() == 2 || order.getStatus() == 4) {
                continue;
            }
            personNumCount += order.getPersonNum();
            subTotalCount += order.getSubTotal();
            discountTotalCount += order.getDiscountAmt();
            serviceTotalCount += order.getServiceAmt();
            tax1TotalCount += order.getTax1Amt();
            tax2TotalCount += order.getTax2Amt();
            tax3TotalCount += order.getTax3Amt();
            roundingTotalCount += order.getRounding();
            grandTotalCount += order.getAmount();
            // Every payment on a counted order adds its amount and gratuity here, whether or not
            // its method name is among the exported names.
            for (OrderPayment op : order.getOrderPayments()) {
                cashPaidTotalCount += op.getAmount();
                gratuityTotalCount += op.getGratuityAmount();
            }
        }

        // The total row keeps the order-row layout. The label sits in cell 0, the text columns are
        // left blank, the person count is whole, and every amount is formatted to two digits.
        allRows.add(new String[]{
                context.getString(ResourceIds.total), "", "", "", "", null, "",
                FormatUtils.formatNumber(personNumCount),
                "" + FormatUtils.formatNumberDigits(subTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(discountTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(serviceTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(tax1TotalCount, 2),
                "" + FormatUtils.formatNumberDigits(tax2TotalCount, 2),
                "" + FormatUtils.formatNumberDigits(tax3TotalCount, 2),
                "" + FormatUtils.formatNumberDigits(roundingTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(grandTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(cashPaidTotalCount, 2),
                "" + FormatUtils.formatNumberDigits(gratuityTotalCount, 2)
        });
    }

    public static String[] getHeaderTitles(Context context, String[] paymentMethodNames) {
        // The eighteen titles line up one-to-one with the cells built by buildOrderRow and
        // addTotalRow.
        String[] headerTitles = {context.getString(ResourceIds.tableName), context.getString(ResourceIds.invoiceNum),
                context.getString(ResourceIds.cashier), context.getString(MessageIds.endTime),
                context.getString(ResourceIds.customer), context.getString(ResourceIds.note),
                context.getString(ResourceIds.status), context.getString(ResourceIds.personNum),
                context.getString(ResourceIds.subtotal), context.getString(ResourceIds.discount),
                context.getString(ResourceIds.serviceCharge), context.getString(ResourceIds.tax1),
                context.getString(ResourceIds.tax2), context.getString(ResourceIds.tax3),
                context.getString(ResourceIds.rounding), context.getString(ResourceIds.total),
                context.getString(ResourceIds.payment), context.getString(ResourceIds.gratuity)};
        return headerTitles;
    }

    /**
     * Build Order Row.
     *
     * @param order             order
     * @param paymentMethodNames method names
     * @return a row of order
     */
    private static String[] buildOrderRow(Context context, Order order, String[] paymentMethodNames) {

        final int orderStatus = order.getStatus();
        String status = "";
        // Codes 1 to 4 map to fixed status labels. Code 7 puts the order's remark into the status
        // format string. Any other code leaves the status cell empty.
        if (orderStatus == 1) {
            status = context.getString(ResourceIds.statusPaid);
        } else if (orderStatus == 2) {
            status = context.getString(ResourceIds.statusVoid);
        } else if (orderStatus == 4) {
            status = context.getString(ResourceIds.statusCancel);
        } else if (orderStatus == 3) {
            status = context.getString(ResourceIds.statusOpen);
        } else if (orderStatus == 7) {
            String preStatus = order.getRemark();
            String format = context.getString(ResourceIds.statusRemarkFormat);
            status = String.format(format, preStatus);
        }

        final String tableName = order.getTableName();
        final String invoiceNum = order.getInvoiceNum();
        final String staffName = order.getCashierName();
        final String createTime = order.getEndTime();
        final String customerName = order.getCustomerName();
        final String receiptNote = order.getReceiptNote();
        // String concatenation uses Java's default number text, e.g. 12.5 becomes "12.5". The
        // total row instead goes through FormatUtils.formatNumberDigits.
        final String personNum = "" + order.getPersonNum();

        final String subTotal = "" + order.getSubTotal();
        final String discountTotal = "" + order.getDiscountAmt();
        final String serviceCharge = "" + order.getServiceAmt();
        final String tax1 = "" + order.getTax1Amt();
        final String tax2 = "" + order.getTax2Amt();
        final String tax3 = "" + order.getTax3Amt();
        final String rounding = "" + order.getRounding();
        final String grandTotal = "" + order.getAmount();

        final String[] orderRow = {
                tableName,
                invoiceNum,
                staffName,
                createTime,
                customerName,
                receiptNote,
                status,
                personNum,
                subTotal,
                discountTotal,
                serviceCharge,
                tax1,
                tax2,
                tax3,
                rounding,
                grandTotal};



        // Sixteen order cells are copied in, and cells 16 and 17 are filled below.
        String[] result = new String[18];
        System.arraycopy(orderRow, 0, result, 0, orderRow.length);
        String amountStr = "";

        double gratuityTotal =0;
        // Each name collects payments whose method name matches exactly. A name listed twice adds
        // its payments and gratuity twice. Payments under names not in the list add nothing to
        // either cell.
        for (int i = 0; i < paymentMethodNames.length; i++) {
            String paymentName = paymentMethodNames[i];
            double amount = 0;
            for (OrderPayment orderPayment:order.getOrderPayments()) {
                if (paymentName.equals(orderPayment.getPaymentMethodName())) {
                    amount += orderPayment.getAmount();
                    gratuityTotal += orderPayment.getGratuityAmount();
                }
            }
            // Methods that sum to zero are left out. For example, Cash 10.0 and Card 5.5 give
            // "Cash:10.0; Card:5.5".
            if (amount != 0) {
                if (TextUtils.isEmpty(amountStr)) {
                    amountStr = paymentName + ":" + amount;
                } else {
                    amountStr = amountStr + "; " + paymentName + ":" + amount;
                }
            }
        }


        result[16] = amountStr;
        // Only matched payments add gratuity here, while addTotalRow adds every payment's. Java's
        // default text gives "0.0" when there is none.
        result[17] = gratuityTotal+"";
        return result;
    }

    public static String[] getPaymentMethodNames(Context context, List<PaymentMethod> listPayments) {
        // Names keep the list's order, and the other-payment label is always added last, so an
        // empty list still gives one name.
        List<String> list = new ArrayList<>();
        for (PaymentMethod material : listPayments) {
            list.add(material.getName());
        }
        list.add(context.getString(ResourceIds.otherPaymentMethod));
        return list.toArray(new String[list.size()]);
    }
}
