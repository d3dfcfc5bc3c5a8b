/*
 * Represents one stock operation record: an id, an operation number, date, operator, vendor, an
 * integer type, an amount and a remark. It is packaged for Android's Parcel so it can cross
 * component boundaries. writeToParcel writes a long, four strings, an int, a double and a final
 * string, and the protected Parcel constructor reads that exact sequence back. CREATOR is the
 * framework's entry point for rebuilding instances. The mixed primitive types make the order
 * stricter than in the all-string beans, because a read of the wrong width shifts every later
 * field.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_si_operation.
 */
public class InventorySIOP implements Parcelable {

    private long id;
    private String operationNum;
    private String operationDate;
    private String operator;
    private String vendor;
    /**
     * Kept as a plain int and carried through the Parcel with writeInt/readInt; this class gives
     * its values no meaning.
     */
    private int operationType;
    private double amount;
    private String remark;

    public InventorySIOP() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOperationNum() {
        return operationNum;
    }

    public void setOperationNum(String operationNum) {
        this.operationNum = operationNum;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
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

    @Override
    public int describeContents() {
        // Zero because no file descriptors are stored.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is long, strings, int, double, string. Replacing writeInt with writeDouble
        // here without changing the reader would throw off the amount and remark reads that
        // follow.
        dest.writeLong(this.id);
        dest.writeString(this.operationNum);
        dest.writeString(this.operationDate);
        dest.writeString(this.operator);
        dest.writeString(this.vendor);
        dest.writeInt(this.operationType);
        dest.writeDouble(this.amount);
        dest.writeString(this.remark);
    }

    public static final Creator<InventorySIOP> CREATOR = new Creator<InventorySIOP>() {
        @Override
        public InventorySIOP createFromParcel(Parcel source) {
            return new InventorySIOP(source);
        }

        @Override
        public InventorySIOP[] newArray(int size) {
            return new InventorySIOP[size];
        }
    };

    /**
     * Mirrors writeToParcel one read per field; readInt and readDouble must stay at the same
     * positions as their writes.
     */
    protected InventorySIOP(Parcel in) {
        this.id = in.readLong();
        this.operationNum = in.readString();
        this.operationDate = in.readString();
        this.operator = in.readString();
        this.vendor = in.readString();
        this.operationType = in.readInt();
        this.amount = in.readDouble();
        this.remark = in.readString();
    }
}
