/*
 * Records one cash drawer close-out: start and end date and time, several amounts, a note, waiter
 * and drawer names, the drawer id, the cash in/out entries, and an orderIds string. It is
 * Parcelable: writeToParcel and the Parcel constructor walk the same fields in the same order,
 * with a flag byte placed before the optional list.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_cash_close_out.
 */
public class CashCloseOut implements Parcelable {

    private int id;
    private String startDate;
    private String startTime;
    private double inAmount;
    private double outAmount;
    private double cashSaleAmount;
    private String endDate;
    private String endTime;
    private double startAmount;
    private double cashExpected;
    private double endCashTotal;
    private double endAmount;
    private double overShortAmount;
    private String note;
    private String waiterName;
    private String drawerName;
    private long drawerId;
    /**
     * May be null. The parcel keeps null and an empty list apart, so code reading this field after
     * a transfer still has to check for null.
     */
    private List<CashInOut> cashInOutList;
    /**
     * Has a setter but no getter in this class, yet it is still written to and read from the
     * parcel.
     */
    private String orderIds;

    public CashCloseOut() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public double getInAmount() {
        return inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getCashSaleAmount() {
        return cashSaleAmount;
    }

    public void setCashSaleAmount(double cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public double getCashExpected() {
        return cashExpected;
    }

    public void setCashExpected(double cashExpected) {
        this.cashExpected = cashExpected;
    }

    public double getEndCashTotal() {
        return endCashTotal;
    }

    public void setEndCashTotal(double endCashTotal) {
        this.endCashTotal = endCashTotal;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    public double getOverShortAmount() {
        return overShortAmount;
    }

    public void setOverShortAmount(double overShortAmount) {
        this.overShortAmount = overShortAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    public long getDrawerId() {
        return drawerId;
    }

    public void setDrawerId(long drawerId) {
        this.drawerId = drawerId;
    }

    public List<CashInOut> getCashInOutList() {
        return cashInOutList;
    }

    public void setCashInOutList(List<CashInOut> cashInOutList) {
        this.cashInOutList = cashInOutList;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format. The Parcel constructor reads these exact types
        // in this exact sequence, and any mismatch shifts every later field.
        dest.writeInt(this.id);
        dest.writeString(this.startDate);
        dest.writeString(this.startTime);
        dest.writeDouble(this.inAmount);
        dest.writeDouble(this.outAmount);
        dest.writeDouble(this.cashSaleAmount);
        dest.writeString(this.endDate);
        dest.writeString(this.endTime);
        dest.writeDouble(this.startAmount);
        dest.writeDouble(this.cashExpected);
        dest.writeDouble(this.endCashTotal);
        dest.writeDouble(this.endAmount);
        dest.writeDouble(this.overShortAmount);
        dest.writeString(this.note);
        dest.writeString(this.waiterName);
        dest.writeString(this.drawerName);
        dest.writeLong(this.drawerId);
        // A flag byte marks whether a list follows: 0 for null, with nothing after it, or 1
        // followed by the list. Example: two entries give byte 1, then writeList writes size 2 and
        // both CashInOut values; null gives byte 0, and orderIds comes next.
        if (cashInOutList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(cashInOutList);
        }
        // orderIds comes after the list, so the reader must finish reading the list before it
        // reads this field.
        dest.writeString(this.orderIds);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild CashCloseOut objects, and calls
     * newArray when it needs arrays of them.
     */
    public static final Creator<CashCloseOut> CREATOR = new Creator<CashCloseOut>() {
        @Override
        public CashCloseOut createFromParcel(Parcel source) {
            return new CashCloseOut(source);
        }

        @Override
        public CashCloseOut[] newArray(int size) {
            return new CashCloseOut[size];
        }
    };

    /**
     * Called by CREATOR; reads back exactly what writeToParcel wrote.
     */
    protected CashCloseOut(Parcel in) {
        this.id = in.readInt();
        this.startDate = in.readString();
        this.startTime = in.readString();
        this.inAmount = in.readDouble();
        this.outAmount = in.readDouble();
        this.cashSaleAmount = in.readDouble();
        this.endDate = in.readString();
        this.endTime = in.readString();
        this.startAmount = in.readDouble();
        this.cashExpected = in.readDouble();
        this.endCashTotal = in.readDouble();
        this.endAmount = in.readDouble();
        this.overShortAmount = in.readDouble();
        this.note = in.readString();
        this.waiterName = in.readString();
        this.drawerName = in.readString();
        this.drawerId = in.readLong();
        if (in.readByte() == 1) {
            // readList appends into the list it is given, so a fresh ArrayList is created first.
            // It needs CashInOut's class loader to find that class's CREATOR for each element.
            cashInOutList = new ArrayList<>();
            in.readList(cashInOutList, CashInOut.class.getClassLoader());
        } else {
            // Flag 0 means null was written, so the list stays null rather than becoming empty.
            cashInOutList = null;
        }
        this.orderIds = in.readString();
    }
}
