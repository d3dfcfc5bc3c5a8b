/*
 * Records one entry of a member's reward points, with customer and member type details, the
 * points, the remaining points, the operation, its time, operator and notes. It can travel by Java
 * serialization, which covers all non-static fields on its own, or by an Android Parcel, which
 * covers only the ten fields written by hand. The two paths must be kept in step whenever fields
 * change.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_member_reward_log.
 */
public class MemberRewardLog implements Serializable, Parcelable {

    private long customerId;
    private String customerName;
    private String customerPhone;
    private String memberTypeName;
    /**
     * The point value of this entry, as a double; nothing here limits its sign or range.
     */
    private double rewardPoint;
    /**
     * Set on its own; nothing here computes it from rewardPoint or from any earlier balance.
     */
    private double remainingRewardPoint;
    private String operation;
    private String operationTime;
    private String operator;
    private String notes;

    public MemberRewardLog() {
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

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public double getRemainingRewardPoint() {
        return remainingRewardPoint;
    }

    public void setRemainingRewardPoint(double remainingRewardPoint) {
        this.remainingRewardPoint = remainingRewardPoint;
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
        // Written as a long, three strings, two doubles and four strings; the constructor below
        // reads that same sequence.
        dest.writeLong(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerPhone);
        dest.writeString(this.memberTypeName);
        // The two doubles sit side by side, so swapping them in only one method would silently
        // exchange the values, for example 10.0 points read back as the remaining points and 250.0
        // remaining read back as the points.
        dest.writeDouble(this.rewardPoint);
        dest.writeDouble(this.remainingRewardPoint);
        dest.writeString(this.operation);
        dest.writeString(this.operationTime);
        dest.writeString(this.operator);
        dest.writeString(this.notes);
    }

    public static final Creator<MemberRewardLog> CREATOR = new Creator<MemberRewardLog>() {
        @Override
        public MemberRewardLog createFromParcel(Parcel source) {
            return new MemberRewardLog(source);
        }

        @Override
        public MemberRewardLog[] newArray(int size) {
            return new MemberRewardLog[size];
        }
    };

    /**
     * Used by CREATOR; an extra or missing read here would misread every later field.
     */
    protected MemberRewardLog(Parcel in) {
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerPhone = in.readString();
        this.memberTypeName = in.readString();
        this.rewardPoint = in.readDouble();
        this.remainingRewardPoint = in.readDouble();
        this.operation = in.readString();
        this.operationTime = in.readString();
        this.operator = in.readString();
        this.notes = in.readString();
    }
}
