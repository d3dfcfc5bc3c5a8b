/*
 * Holds a single cash movement with its own id, a closeOutId, an amount, two integer type codes,
 * date, time, note and staff name. CashCloseOut parcels a list of these, so the write and read
 * order here must stay matched for that list to come back intact.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_cash_in_out.
 */
public class CashInOut implements Parcelable {

    private long id;
    private long closeOutId;
    private double amount;
    /**
     * tranxType and cashInOutType are separate int codes, and this class does not interpret their
     * values anywhere.
     */
    private int tranxType;
    private String date;
    private String time;
    private String note;
    private int cashInOutType;
    private String staffName;

    public CashInOut() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCloseOutId() {
        return closeOutId;
    }

    public void setCloseOutId(long closeOutId) {
        this.closeOutId = closeOutId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getTranxType() {
        return tranxType;
    }

    public void setTranxType(int tranxType) {
        this.tranxType = tranxType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCashInOutType() {
        return cashInOutType;
    }

    public void setCashInOutType(int cashInOutType) {
        this.cashInOutType = cashInOutType;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Widths matter here: id and closeOutId are written as longs and the two type codes as
        // ints. Reading a long as an int would misalign every field after it.
        dest.writeLong(this.id);
        dest.writeLong(this.closeOutId);
        dest.writeDouble(this.amount);
        dest.writeInt(this.tranxType);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.note);
        dest.writeInt(this.cashInOutType);
        dest.writeString(this.staffName);
    }

    /**
     * CashCloseOut's readList finds this CREATOR through the class loader it passes in, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<CashInOut> CREATOR = new Creator<CashInOut>() {
        @Override
        public CashInOut createFromParcel(Parcel source) {
            return new CashInOut(source);
        }

        @Override
        public CashInOut[] newArray(int size) {
            return new CashInOut[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; each string field comes back null if null was
     * written.
     */
    protected CashInOut(Parcel in) {
        this.id = in.readLong();
        this.closeOutId = in.readLong();
        this.amount = in.readDouble();
        this.tranxType = in.readInt();
        this.date = in.readString();
        this.time = in.readString();
        this.note = in.readString();
        this.cashInOutType = in.readInt();
        this.staffName = in.readString();
    }
}
