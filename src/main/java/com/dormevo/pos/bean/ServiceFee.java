/*
 * Holds one rest_service_fee row (id, name, percentage flag and amount) and carries it through an
 * Android Parcel. writeToParcel and the Parcel constructor use the same field order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_service_fee.
 */
public class ServiceFee implements Parcelable {

    private int id;
    private String name;
    private boolean percentage;
    private double amount;

    public ServiceFee() {
    }

    /**
     * Sets only the name, so id stays 0, percentage false and amount 0.0.
     */
    public ServiceFee(String name) {
        this.name = name;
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
        dest.writeString(this.name);
        // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(percentage ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.amount);
    }

    public static final Creator<ServiceFee> CREATOR = new Creator<ServiceFee>() {
        @Override
        public ServiceFee createFromParcel(Parcel source) {
            return new ServiceFee(source);
        }

        @Override
        public ServiceFee[] newArray(int size) {
            return new ServiceFee[size];
        }
    };

    /**
     * Reads int, string, byte and double in the order writeToParcel writes them, so changing one
     * side alone breaks the other.
     */
    protected ServiceFee(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.percentage = in.readByte() != 0;
        this.amount = in.readDouble();
    }
}
