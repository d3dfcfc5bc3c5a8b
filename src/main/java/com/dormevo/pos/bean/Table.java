/*
 * Holds one rest_table row along with the state of its open order (waiter, customer, guest count,
 * order time, amount, status and item flags), and passes it between Android components as a
 * Parcel. writeToParcel and the protected Parcel constructor handle all seventeen fields in the
 * same order. CREATOR calls that constructor whenever a Parcel, or a TableGroup's table list, is
 * read back.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_table.
 */
public class Table implements Parcelable {

    private int id;
    private String name;
    private int num;
    private int tableGroupId;
    private boolean open;
    private int sequence;
    private String description;
    private String waiterName;
    private String customerName;
    private int personNum;
    /**
     * The order time is kept as a String, so this class does no date parsing or checking.
     */
    private String orderTime;
    private double amount;
    private String openOrderStatus;
    private boolean hasHoldItem;
    private boolean hasCookedItem;
    private boolean reserved;
    /**
     * Has a setter but no getter, yet it still travels through the Parcel as the last field.
     */
    private String invoiceNum;

    /**
     * Fields start at Java defaults: 0, 0.0, false and null strings.
     */
    public Table() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTableGroupId() {
        return tableGroupId;
    }

    public void setTableGroupId(int tableGroupId) {
        this.tableGroupId = tableGroupId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOpenOrderStatus() {
        return openOrderStatus;
    }

    public void setOpenOrderStatus(String openOrderStatus) {
        this.openOrderStatus = openOrderStatus;
    }

    public boolean isHasHoldItem() {
        return hasHoldItem;
    }

    public void setHasHoldItem(boolean hasHoldItem) {
        this.hasHoldItem = hasHoldItem;
    }

    public boolean isHasCookedItem() {
        return hasCookedItem;
    }

    public void setHasCookedItem(boolean hasCookedItem) {
        this.hasCookedItem = hasCookedItem;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters because the constructor reads these writes back one by one, so a reordered
        // or new field must change both places.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.num);
        dest.writeInt(this.tableGroupId);
        // Each boolean is a single byte, 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(open ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sequence);
        // writeString accepts null and readString returns it as null, so unset text fields survive
        // the round trip.
        dest.writeString(this.description);
        dest.writeString(this.waiterName);
        dest.writeString(this.customerName);
        dest.writeInt(this.personNum);
        dest.writeString(this.orderTime);
        // The amount is written as a full double, so its value comes back unchanged.
        dest.writeDouble(this.amount);
        dest.writeString(this.openOrderStatus);
        dest.writeByte(hasHoldItem ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCookedItem ? (byte) 1 : (byte) 0);
        dest.writeByte(reserved ? (byte) 1 : (byte) 0);
        dest.writeString(this.invoiceNum);
    }

    /**
     * Parcel.readValue and readList use this to rebuild a Table. newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel source) {
            return new Table(source);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. Any read that differs in type or position, such as
     * readInt where a string was written, misreads every field after it.
     */
    protected Table(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.num = in.readInt();
        this.tableGroupId = in.readInt();
        this.open = in.readByte() != 0;
        this.sequence = in.readInt();
        this.description = in.readString();
        this.waiterName = in.readString();
        this.customerName = in.readString();
        this.personNum = in.readInt();
        this.orderTime = in.readString();
        this.amount = in.readDouble();
        this.openOrderStatus = in.readString();
        this.hasHoldItem = in.readByte() != 0;
        this.hasCookedItem = in.readByte() != 0;
        this.reserved = in.readByte() != 0;
        this.invoiceNum = in.readString();
    }
}
