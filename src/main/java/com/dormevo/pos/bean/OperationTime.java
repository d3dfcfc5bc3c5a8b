/*
 * Holds the open and close times and the staff names for each as four strings, and flattens them
 * to an Android Parcel and back. Every field is a String, so the format is four writeString calls
 * read back in the same order, and null values round-trip as null.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_operation_time.
 */
public class OperationTime implements Parcelable {

    private String openTime;
    private String openStaff;
    private String closeTime;
    private String closeStaff;

    public OperationTime() {
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenStaff() {
        return openStaff;
    }

    public void setOpenStaff(String openStaff) {
        this.openStaff = openStaff;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseStaff() {
        return closeStaff;
    }

    public void setCloseStaff(String closeStaff) {
        this.closeStaff = closeStaff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because all four values are strings, nothing catches a mismatch: swapping two writes
        // without swapping the reads would silently put open values into close fields.
        dest.writeString(this.openTime);
        dest.writeString(this.openStaff);
        dest.writeString(this.closeTime);
        dest.writeString(this.closeStaff);
    }

    public static final Creator<OperationTime> CREATOR = new Creator<OperationTime>() {
        @Override
        public OperationTime createFromParcel(Parcel source) {
            return new OperationTime(source);
        }

        @Override
        public OperationTime[] newArray(int size) {
            return new OperationTime[size];
        }
    };

    /**
     * Reads openTime, openStaff, closeTime, closeStaff, matching the write order in writeToParcel.
     */
    protected OperationTime(Parcel in) {
        this.openTime = in.readString();
        this.openStaff = in.readString();
        this.closeTime = in.readString();
        this.closeStaff = in.readString();
    }
}
