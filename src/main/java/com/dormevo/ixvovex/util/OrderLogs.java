/*
 * Builds LogOrder records for order events, with one factory for each combination of related
 * objects. Each factory stamps the current time in millis and as a "yyyy-MM-dd HH:mm:ss" string.
 * It copies the order number and log event from the first order argument and adds the device
 * serial from the loaded license. The details field joins the toString() output of the order and
 * any extra objects with "|". Each record is built and returned to the caller.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;

import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Table;
import app.util.DriveUtil;
import app.ui.helpers.LicenseManager;
import app.util.DateHelper;
import app.util.TimeUtils;

public class OrderLogs extends DriveUtil {
    /**
     * The order must be non-null, and its toString() output alone becomes the details.
     */
    public static LogOrder createOrderLog(Context context, Order order) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        // The string is formatted from the same millisecond value stored just above, so both time
        // fields describe one instant.
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        orderLog.setDetails(order.toString());
        // The serial is read through a new LicenseManager that loads the license on every call.
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }

    public static LogOrder createOrderPairLog(Context context, Order order, Order pairOrder) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        // With order text A and pair text B, details become "A|B", while the order number and
        // event still come only from the first order.
        orderLog.setDetails(order.toString() + "|" + pairOrder.toString());
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }

    public static LogOrder createOrderItemsLog(Context context, Order order, Order newOrder, OrderItem orderItem) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        // The three parts appear in argument order, for example "A|B|C", and the order number and
        // event come from order, not newOrder.
        orderLog.setDetails(order.toString() + "|" + newOrder.toString() + "|" + orderItem.toString());
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }

    public static LogOrder createOrderItemLog(Context context, Order order, OrderItem orderItem) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        // Details hold the order text, then "|", then the item's text.
        orderLog.setDetails(order.toString() + "|" + orderItem.toString());
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }

    public static LogOrder createOrderPaymentLog(Context context, Order order, OrderPayment orderPayment) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        // The payment's own toString() decides which payment fields appear after the separator.
        orderLog.setDetails(order.toString() + "|" + orderPayment.toString());
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }

    public static LogOrder createOrderTableLog(Context context, Order order, Table table) {
        new AppPreferences(context).isCategoryOrientation();
        LogOrder orderLog = new LogOrder();
        orderLog.setCreateTimestamp(System.currentTimeMillis());
        orderLog.setCreateTime(DateHelper.formatMillis(orderLog.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        orderLog.setOrderNum(order.getOrderNum());
        orderLog.setEvent(order.getLogEvent());
        // This uses the same layout as the other factories, with the table's text after the
        // separator.
        orderLog.setDetails(order.toString() + "|" + table.toString());
        orderLog.setDeviceNum(new LicenseManager(context).loadLicense().getSerialNumber());
        return orderLog;
    }
}
