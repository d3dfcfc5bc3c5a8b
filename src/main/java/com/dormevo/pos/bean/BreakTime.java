/*
 * Holds one break's id, a work id, and start and end times kept as strings. It implements
 * Parcelable so it can be passed between Android components.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_break_time.
 */
public class BreakTime implements Parcelable {

    private long id;
    private long workId;
    private String startBreakTime;
    private String endBreakTime;

    public BreakTime() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public String getStartBreakTime() {
        return startBreakTime;
    }

    public void setStartBreakTime(String startBreakTime) {
        this.startBreakTime = startBreakTime;
    }

    public String getEndBreakTime() {
        return endBreakTime;
    }

    public void setEndBreakTime(String endBreakTime) {
        this.endBreakTime = endBreakTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order (id, workId, start, end), and the Parcel constructor
        // must read them back in the same order. A new field has to be added at the same position
        // in both.
        dest.writeLong(this.id);
        dest.writeLong(this.workId);
        dest.writeString(this.startBreakTime);
        dest.writeString(this.endBreakTime);
    }

    /**
     * When unparcelling, Android finds this public static CREATOR by name and calls it to rebuild
     * the object through the constructor below.
     */
    public static final Creator<BreakTime> CREATOR = new Creator<BreakTime>() {
        @Override
        public BreakTime createFromParcel(Parcel source) {
            return new BreakTime(source);
        }

        @Override
        public BreakTime[] newArray(int size) {
            return new BreakTime[size];
        }
    };

    protected BreakTime(Parcel in) {
        this.id = in.readLong();
        this.workId = in.readLong();
        this.startBreakTime = in.readString();
        this.endBreakTime = in.readString();
    }
}
