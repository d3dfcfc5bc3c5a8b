/*
 * Records one gift given to a member, with customer and member type details, gift name and
 * quantity, reward points, the operation, its time and who did it. It moves two ways: Java
 * serialization takes every non-static field on its own, while an Android Parcel takes only what
 * writeToParcel writes. The two paths are independent, so a new field must also be added to
 * writeToParcel and the Parcel constructor, or it is kept in a serialized copy but lost in a
 * Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_member_gift_log.
 */
public class MemberGiftLog implements Serializable, Parcelable {

    /**
     * Stored as a long and written with writeLong and read with readLong; using an int method on
     * either side would misalign every later field.
     */
    private long customerId;
    private String customerName;
    private String customerPhone;
    private String memberTypeName;
    private String giftName;
    /**
     * Points are a double, so fractional values survive both paths unchanged.
     */
    private double rewardPoint;
    private String operation;
    private String operationTime;
    /**
     * The quantity is a double too; nothing here rejects zero or negative counts.
     */
    private double giftQty;
    private String operator;

    public MemberGiftLog() {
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

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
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

    public double getGiftQty() {
        return giftQty;
    }

    public void setGiftQty(double giftQty) {
        this.giftQty = giftQty;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a long, four strings, a double, two strings, a double and a string;
        // the constructor below must read the same types in the same order.
        dest.writeLong(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerPhone);
        dest.writeString(this.memberTypeName);
        dest.writeString(this.giftName);
        dest.writeDouble(this.rewardPoint);
        dest.writeString(this.operation);
        dest.writeString(this.operationTime);
        dest.writeDouble(this.giftQty);
        dest.writeString(this.operator);
    }

    public static final Creator<MemberGiftLog> CREATOR = new Creator<MemberGiftLog>() {
        @Override
        public MemberGiftLog createFromParcel(Parcel source) {
            return new MemberGiftLog(source);
        }

        @Override
        public MemberGiftLog[] newArray(int size) {
            return new MemberGiftLog[size];
        }
    };

    /**
     * Used by CREATOR; reads exactly what writeToParcel wrote, field by field.
     */
    protected MemberGiftLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.memberTypeName = in.readString();
        this.giftName = in.readString();
        this.rewardPoint = in.readDouble();
        this.operation = in.readString();
        this.operationTime = in.readString();
        this.giftQty = in.readDouble();
        this.operator = in.readString();
    }
}
