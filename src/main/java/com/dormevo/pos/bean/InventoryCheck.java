/*
 * Describes one stock-check document: a long id, a number string, the check date as text, a double
 * amount, and location, creator, remark and category texts. It has the same shape as
 * InventoryAdjust plus a category field, written last in the parcel. Nothing here computes or
 * validates values; it stores them and parcels the eight fields in a fixed order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_check.
 */
public class InventoryCheck implements Parcelable {

    private long id;
    private String number;
    private String checkDate;
    /**
     * Stored as given, with no sign or range check, and independent of any item rows.
     */
    private double amount;
    private String location;
    private String creator;
    private String remark;
    /**
     * Written and read last, so older parcels without it would not line up; both sides must keep
     * it at the end.
     */
    private String category;

    public InventoryCheck() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is long, two strings, double, four strings; the Parcel constructor reads in
        // exactly this order.
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeString(this.checkDate);
        dest.writeDouble(this.amount);
        dest.writeString(this.location);
        dest.writeString(this.creator);
        dest.writeString(this.remark);
        dest.writeString(this.category);
    }

    public static final Creator<InventoryCheck> CREATOR = new Creator<InventoryCheck>() {
        @Override
        public InventoryCheck createFromParcel(Parcel source) {
            return new InventoryCheck(source);
        }

        @Override
        public InventoryCheck[] newArray(int size) {
            return new InventoryCheck[size];
        }
    };

    /**
     * Used through CREATOR; reads the eight values in the order writeToParcel wrote them.
     */
    protected InventoryCheck(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.checkDate = in.readString();
        this.amount = in.readDouble();
        this.location = in.readString();
        this.creator = in.readString();
        this.remark = in.readString();
        this.category = in.readString();
    }
}
