/*
 * Holds one print job: an order id, a string of order item ids, a table name, time, type, status,
 * remark and invoice number, plus an optional Order object. Callers fill it through setters.
 * writeToParcel and the Parcel constructor carry all ten fields across a Parcel in one fixed
 * order, and CREATOR is how the platform rebuilds the object.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_print_job.
 */
public class PrintJob implements Parcelable {

    private long printJobId;
    private long orderId;
    private String orderItemIds;
    private String tableName;
    private String time;
    private int type;
    private int status;
    private String remark;
    private String invoiceNumber;
    /**
     * This field is assigned only when the job is read back from a parcel, because no setter
     * touches it. A job built with the no-argument constructor therefore returns null from
     * getOrder.
     */
    private Order order;

    public PrintJob() {
    }

    public long getPrintJobId() {
        return printJobId;
    }

    public void setPrintJobId(long printJobId) {
        this.printJobId = printJobId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderItemIds() {
        return orderItemIds;
    }

    public void setOrderItemIds(String orderItemIds) {
        this.orderItemIds = orderItemIds;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Order getOrder() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.printJobId);
        dest.writeLong(this.orderId);
        dest.writeString(this.orderItemIds);
        dest.writeString(this.tableName);
        dest.writeString(this.time);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.invoiceNumber);
        // writeValue puts a type tag before the object, so a null order can be written and read
        // back as null, unlike the flat writes above it.
        dest.writeValue(this.order);
    }

    public static final Creator<PrintJob> CREATOR = new Creator<PrintJob>() {
        @Override
        public PrintJob createFromParcel(Parcel source) {
            return new PrintJob(source);
        }

        @Override
        public PrintJob[] newArray(int size) {
            return new PrintJob[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel. A new field must take the same position in both
     * methods, or every later read picks up the wrong bytes.
     */
    protected PrintJob(Parcel in) {
        this.printJobId = in.readLong();
        this.orderId = in.readLong();
        this.orderItemIds = in.readString();
        this.tableName = in.readString();
        this.time = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.remark = in.readString();
        this.invoiceNumber = in.readString();
        // Order's class loader is passed so readValue can find the stored class, and the cast
        // needs that value to be an Order or null.
        this.order = (Order) in.readValue(Order.class.getClassLoader());
    }
}
