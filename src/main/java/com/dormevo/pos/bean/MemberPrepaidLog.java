/*
 * Records one prepaid balance event for a member, with customer and member type details, deposit,
 * paid and remaining amounts, payment method, operation, time, operator and notes. It supports
 * Java serialization, which takes all non-static fields on its own, and an Android Parcel, where
 * writeToParcel and the Parcel constructor list the twelve fields by hand in matching order. A
 * field added to the class but not to both Parcel methods survives serialization yet is dropped in
 * a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_member_prepaid_log.
 */
public class MemberPrepaidLog implements Serializable, Parcelable {

    private long customerId;
    private String customerName;
    private String customerPhone;
    private String memberTypeName;
    /**
     * The three amounts are stored as given; no method derives remainingAmount from the other two,
     * so each one has to be set.
     */
    private double depositAmount;
    private double paidAmount;
    private double remainingAmount;
    /**
     * The payment method is held by name only, with no id beside it.
     */
    private String payMethodName;
    private String operation;
    private String operationTime;
    private String operator;
    private String notes;

    public MemberPrepaidLog() {
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerPhone);
        dest.writeString(this.memberTypeName);
        // The three amounts go out as three doubles in a row. Swapping any two here or in the
        // constructor raises no error but mixes up the amounts; for example, a deposit of 50.0
        // would be read back as the paid amount.
        dest.writeDouble(this.depositAmount);
        dest.writeDouble(this.paidAmount);
        dest.writeDouble(this.remainingAmount);
        dest.writeString(this.payMethodName);
        // Four strings follow in a fixed order, operation, time, operator and notes; a null in any
        // of them comes back as null.
        dest.writeString(this.operation);
        dest.writeString(this.operationTime);
        dest.writeString(this.operator);
        dest.writeString(this.notes);
    }

    public static final Creator<MemberPrepaidLog> CREATOR = new Creator<MemberPrepaidLog>() {
        @Override
        public MemberPrepaidLog createFromParcel(Parcel source) {
            return new MemberPrepaidLog(source);
        }

        @Override
        public MemberPrepaidLog[] newArray(int size) {
            return new MemberPrepaidLog[size];
        }
    };

    /**
     * Used by CREATOR to rebuild the object; each read must match the type and position of the
     * matching write above.
     */
    protected MemberPrepaidLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.memberTypeName = in.readString();
        this.depositAmount = in.readDouble();
        this.paidAmount = in.readDouble();
        this.remainingAmount = in.readDouble();
        this.payMethodName = in.readString();
        this.operation = in.readString();
        this.operationTime = in.readString();
        this.operator = in.readString();
        this.notes = in.readString();
    }
}
