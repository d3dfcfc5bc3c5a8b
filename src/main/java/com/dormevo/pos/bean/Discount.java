/*
 * Holds a discount reason, an amount and a percentage flag, and declares both Java serialization
 * and Parcel support.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_discount.
 */
public class Discount implements Serializable, Parcelable {

    private int id;
    private String reason;
    /**
     * A flag stored next to amount; this class does no arithmetic with either value.
     */
    private boolean percentage;
    private double amount;

    public Discount() {
    }

    /**
     * Builds a discount without an id, so id stays 0 until setId is called or the object is read
     * from a Parcel.
     */
    public Discount(String reason, boolean percentage, double amount) {
        this.reason = reason;
        this.percentage = percentage;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isPercentage() {
        return percentage;
    }

    public void setPercentage(boolean percentage) {
        this.percentage = percentage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.reason);
        // The flag travels as one byte, 1 or 0, between the string reason and the double amount;
        // the constructor reads it back with != 0.
        dest.writeByte(percentage ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.amount);
    }

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };

    protected Discount(Parcel in) {
        this.id = in.readInt();
        this.reason = in.readString();
        this.percentage = in.readByte() != 0;
        this.amount = in.readDouble();
    }
}
