/*
 * Describes one inventory adjustment document: a long id, a number string, the adjustment date as
 * text, a double amount, and location, creator and remark texts. It does no calculation; values
 * come from setters or are restored from a Parcel, where the seven fields travel as long, two
 * strings, double and three strings.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_adjust.
 */
public class InventoryAdjust implements Parcelable {

    private long id;
    /**
     * Kept as a string, so any leading zeros or letters in the number are preserved as given.
     */
    private String number;
    private String adjustDate;
    /**
     * Nothing checks sign or range, so a negative amount is stored and parcelled unchanged.
     */
    private double amount;
    private String location;
    private String creator;
    private String remark;

    public InventoryAdjust() {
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

    public String getAdjustDate() {
        return adjustDate;
    }

    public void setAdjustDate(String adjustDate) {
        this.adjustDate = adjustDate;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this order; a new field must be appended on both
        // sides at the same position.
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeString(this.adjustDate);
        dest.writeDouble(this.amount);
        dest.writeString(this.location);
        dest.writeString(this.creator);
        dest.writeString(this.remark);
    }

    public static final Creator<InventoryAdjust> CREATOR = new Creator<InventoryAdjust>() {
        @Override
        public InventoryAdjust createFromParcel(Parcel source) {
            return new InventoryAdjust(source);
        }

        @Override
        public InventoryAdjust[] newArray(int size) {
            return new InventoryAdjust[size];
        }
    };

    /**
     * Used through CREATOR; reads the seven values in the order writeToParcel wrote them.
     */
    protected InventoryAdjust(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.adjustDate = in.readString();
        this.amount = in.readDouble();
        this.location = in.readString();
        this.creator = in.readString();
        this.remark = in.readString();
    }
}
