/*
 * Describes one order event, with times, order and device numbers and free-text details, and can
 * be passed in an Android Parcel. writeToParcel and the Parcel constructor handle the six fields
 * in the same order, so a new field has to be added at the same place in both.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_log_order.
 */
public class LogOrder implements Parcelable {

    /**
     * Text form of the creation time; createTimestamp holds a numeric form, and nothing here keeps
     * the two in step.
     */
    private String createTime;
    private String orderNum;
    private String event;
    private String details;
    /**
     * Starts at 0 until set, so an unset value can't be told apart from a real zero.
     */
    private long createTimestamp;
    private String deviceNum;

    public LogOrder() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.orderNum);
        dest.writeString(this.event);
        dest.writeString(this.details);
        // This one long sits between string fields; reading it with readString or at another
        // position would shift every later field.
        dest.writeLong(this.createTimestamp);
        dest.writeString(this.deviceNum);
    }

    public static final Creator<LogOrder> CREATOR = new Creator<LogOrder>() {
        @Override
        public LogOrder createFromParcel(Parcel source) {
            return new LogOrder(source);
        }

        @Override
        public LogOrder[] newArray(int size) {
            return new LogOrder[size];
        }
    };

    protected LogOrder(Parcel in) {
        this.createTime = in.readString();
        this.orderNum = in.readString();
        this.event = in.readString();
        this.details = in.readString();
        this.createTimestamp = in.readLong();
        this.deviceNum = in.readString();
    }
}
