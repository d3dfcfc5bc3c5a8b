/*
 * Holds one expense entry: item and category names, a time string, an amount, a remark, a payInOut
 * flag and a staff name, and carries them through a Parcel. Category and staff appear only as
 * names, with no ids.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_expense.
 */
public class Expense implements Parcelable {

    /**
     * A long id, matching the writeLong and readLong used in the Parcel code.
     */
    private long id;
    private String itemName;
    private String categoryName;
    /**
     * Free-text time; nothing here parses or validates it.
     */
    private String time;
    private double amount;
    private String remark;
    /**
     * payInOut has a getter but no setter, and among the shown code only the Parcel constructor
     * assigns it. An object made with the no-arg constructor therefore reads false.
     */
    private boolean payInOut;
    private String staffName;

    public Expense() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public boolean isPayInOut() {
        return payInOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.itemName);
        dest.writeString(this.categoryName);
        dest.writeString(this.time);
        dest.writeDouble(this.amount);
        dest.writeString(this.remark);
        // payInOut goes out as one byte before staffName, even though the accessors list staffName
        // first. The constructor must follow this Parcel order, not the accessor order.
        dest.writeByte(payInOut ? (byte) 1 : (byte) 0);
        dest.writeString(this.staffName);
    }

    public static final Creator<Expense> CREATOR = new Creator<Expense>() {
        @Override
        public Expense createFromParcel(Parcel source) {
            return new Expense(source);
        }

        @Override
        public Expense[] newArray(int size) {
            return new Expense[size];
        }
    };

    protected Expense(Parcel in) {
        this.id = in.readLong();
        this.itemName = in.readString();
        this.categoryName = in.readString();
        this.time = in.readString();
        this.amount = in.readDouble();
        this.remark = in.readString();
        this.payInOut = in.readByte() != 0;
        this.staffName = in.readString();
    }
}
