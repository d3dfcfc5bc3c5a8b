package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sales reports from the orders of a period. Each report is a list of named rows with
 * a count, an amount and the row's share of the report's total amount. A report over the orders
 * of one cashier passes that cashier's account; null reports over every cashier.
 */
public class ReportDao extends BaseDao {

    /**
     * In audit mode only paid orders count; otherwise refunded orders count as well.
     */
    private boolean auditMode;

    public ReportDao(SQLiteDatabase db) {
        super(db);
    }

    public void setAuditMode(boolean auditMode) {
        this.auditMode = auditMode;
    }

    private String statuses() {
        return auditMode ? "o.status=1" : "(o.status=1 or o.status=5)";
    }

    /**
     * Runs a query whose columns are name, count and amount, over the orders of the period, when
     * one is given, and of the cashier, when an account is given.
     */
    private Report group(String title, String select, String from, String where, String groupBy,
                         String start, String end, String account) {
        String sql = "select " + select + " from " + from + " where " + where;
        List<String> args = new ArrayList<>();
        if (start != null) {
            sql += " and o.endTime>=? and o.endTime<=?";
            args.add(start);
            args.add(end);
        }
        if (account != null) {
            sql += " and o.cashierName=?";
            args.add(account);
        }
        if (groupBy != null) {
            sql += " group by " + groupBy + " order by 3 desc";
        }
        Report report = new Report();
        report.setName(title);
        List<ReportItem> items = new ArrayList<>();
        double total = 0;
        Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            ReportItem item = new ReportItem();
            item.setName(c.getString(0));
            item.setCount(c.getInt(1));
            item.setAmount(c.getDouble(2));
            total += item.getAmount();
            items.add(item);
        }
        c.close();
        for (ReportItem item : items) {
            item.setPercentage(total == 0 ? 0 : item.getAmount() * 100 / total);
        }
        report.setReportItems(items);
        return report;
    }

    private Report itemGroup(String title, String groupBy, String where, String start, String end, String account) {
        return group(title, groupBy + ", sum(i.qty), sum(i.price*i.qty-ifnull(i.discountAmt,0))",
                "rest_order_item i, rest_order o", "i.orderId=o.id and " + where, groupBy, start, end, account);
    }

    private Report orderGroup(String title, String groupBy, String amount, String where, String start, String end,
                              String account) {
        return group(title, groupBy + ", count(o.id), sum(" + amount + ")", "rest_order o", where, groupBy,
                start, end, account);
    }

    public Report itemSales(String title, String storeId, String[] filter, String start, String end, String account) {
        return itemGroup(title, "i.itemName", statuses() + " and i.status!=1", start, end, account);
    }

    public Report categorySales(String title, String storeId, String start, String end, String account) {
        return itemGroup(title, "i.categoryName", statuses() + " and i.status!=1", start, end, account);
    }

    /**
     * Sales of the item lines grouped by department (type 19) or by category (any other type).
     */
    public Report dishSales(String title, String storeId, String start, String end, int type) {
        return itemGroup(title, type == 19 ? "i.departmentName" : "i.categoryName", statuses() + " and i.status!=1",
                start, end, null);
    }

    public Report dailySales(String title, String storeId, String start, String end, String account) {
        return orderGroup(title, "substr(o.endTime,1,10)", "o.amount", statuses(), start, end, account);
    }

    public Report hourlySales(String title, String storeId, String start, String end, String account) {
        return orderGroup(title, "substr(o.endTime,12,2)", "o.amount", statuses(), start, end, account);
    }

    public Report tableSales(String title, String storeId, String[] filter, String start, String end) {
        return orderGroup(title, "o.tableName", "o.amount", statuses(), start, end, null);
    }

    /**
     * Sales by sale type, named by the titles in filter: dine in (type 0), tab (3), takeout (1),
     * delivery (2), current delivery (7) and other (any other type).
     */
    public Report waiterSales(String title, String storeId, String[] filter, String start, String end) {
        Report report = orderGroup(title, "case o.orderType when 0 then 0 when 3 then 1 when 1 then 2 when 2 then 3"
                + " when 7 then 4 else 5 end", "o.amount", statuses(), start, end, null);
        for (ReportItem item : report.getReportItems()) {
            item.setName(filter[Integer.parseInt(item.getName())]);
        }
        return report;
    }

    public Report employeeSales(String title, String[] filter, String start, String end, String account) {
        return orderGroup(title, "o.cashierName", "o.amount", statuses(), start, end, account);
    }

    public Report customerSales(String title, String storeId, String start, String end, String account) {
        return orderGroup(title, "o.customerName", "o.amount", statuses() + " and o.customerId>0", start, end, account);
    }

    /**
     * Sales by shift: the orders that ended between a close-out's start and its end (or now, while
     * it is open), named by the shift's start.
     */
    public Report shiftSales(String title, String storeId, String start, String end, String account) {
        String shiftStart = "c.startDate||' '||c.startTime";
        return group(title, shiftStart + ", count(o.id), sum(o.amount)", "rest_order o, rest_cash_close_out c",
                statuses() + " and o.endTime>=" + shiftStart
                        + " and (ifnull(c.endDate,'')='' or o.endTime<=c.endDate||' '||c.endTime)",
                "c.id", start, end, account);
    }

    public Report refundSales(String title, String storeId, String start, String end, String account) {
        return orderGroup(title, "o.refundReason", "o.amount", "o.status=5", start, end, account);
    }

    /**
     * Cancelled orders by reason, or, with items, the cancelled lines of paid orders by reason.
     */
    public Report cancelledSales(String title, String storeId, String start, String end, boolean items, String account) {
        if (items) {
            return itemGroup(title, "i.cancelReason", statuses() + " and i.status=1", start, end, account);
        }
        return orderGroup(title, "o.cancelReason", "o.amount", "o.status=2", start, end, account);
    }

    public Report voidSales(String title, String[] filter, String start, String end, String account, boolean audit) {
        return itemGroup(title, "i.itemName", "i.status=1", start, end, account);
    }

    /**
     * The three taxes of the period; the rate is the reporting tax rate and the row amounts are
     * the taxes charged.
     */
    public Report taxSales(String title, String[] filter, String start, String end, String account, float rate) {
        Report report = orderGroup(title, "o.tax1Name", "o.tax1Amt", statuses() + " and o.tax1Amt!=0",
                start, end, account);
        report.getReportItems().addAll(orderGroup(title, "o.tax2Name", "o.tax2Amt",
                statuses() + " and o.tax2Amt!=0", start, end, account).getReportItems());
        report.getReportItems().addAll(orderGroup(title, "o.tax3Name", "o.tax3Amt",
                statuses() + " and o.tax3Amt!=0", start, end, account).getReportItems());
        double total = 0;
        for (ReportItem item : report.getReportItems()) {
            total += item.getAmount();
        }
        for (ReportItem item : report.getReportItems()) {
            item.setPercentage(total == 0 ? 0 : item.getAmount() * 100 / total);
        }
        return report;
    }

    /**
     * Discounts given on the item lines, by discount name.
     */
    public Report discountReport(String title, String[] discounts, String[] items, String start, String end, boolean audit) {
        return group(title, "i.discountName, count(i.id), sum(i.discountAmt)", "rest_order_item i, rest_order o",
                "i.orderId=o.id and " + statuses() + " and i.discountAmt>0", "i.discountName", start, end, null);
    }

    /**
     * Discounts given on whole bills, by reason.
     */
    public Report billDiscountReport(String title, String[] discounts, String[] items, String start, String end,
                                     boolean audit) {
        return orderGroup(title, "o.discountReason", "o.discountAmt", statuses() + " and o.discountAmt>0", start, end, null);
    }

    public Report modifierSales(String title, String[] filter, String start, String end, String account) {
        return group(title, "m.modifierName, sum(m.qty), sum(m.price*m.qty)", "rest_order_modifier m, rest_order o",
                "m.orderId=o.id and " + statuses(), "m.modifierName", start, end, account);
    }

    public Report paymentSales(String title, String storeId, String start, String end, String account) {
        return group(title, "p.paymentMethodName, count(p.id), sum(p.amount)", "rest_order_payment p, rest_order o",
                "p.orderId=o.id and p.status=0 and " + statuses(), "p.paymentMethodName", start, end, account);
    }

    /**
     * Sales by order type.
     */
    public Report mixedSales(String title, String storeId, String start, String end, String[] filter, String account) {
        return orderGroup(title, "o.orderType", "o.amount", statuses(), start, end, account);
    }

    /**
     * One row per order status: its orders and their amount.
     */
    public Report orderSummary(String title, String storeId, String start, String end) {
        return orderGroup(title, "o.status", "o.amount", "1=1", start, end, null);
    }

    private Report ordersByTable(String title, String where) {
        return group(title, "o.tableName, count(o.id), sum(o.amount)", "rest_order o", where,
                "o.tableName", null, null, null);
    }

    public Report openOrders(String title, String storeId) {
        return ordersByTable(title, "o.status=0");
    }

    public Report closedOrders(String title, String storeId) {
        return ordersByTable(title, statuses());
    }

    /**
     * Paid orders of the period, of one order type unless it is negative.
     */
    public List<Order> findOrdersForPeriod(String start, String end, int orderType) {
        List<Order> orders = new ArrayList<>();
        OrderDao orderDao = new OrderDao(db);
        String sql = "select o.id from rest_order o where " + statuses() + " and o.endTime>=? and o.endTime<=?";
        String[] args = {start, end};
        if (orderType >= 0) {
            sql += " and o.orderType=?";
            args = new String[]{start, end, String.valueOf(orderType)};
        }
        Cursor c = db.rawQuery(sql + " order by o.endTime", args);
        while (c.moveToNext()) {
            orders.add(orderDao.getOrder(c.getLong(0)));
        }
        c.close();
        return orders;
    }
}
