/*
 * Holds a course id, name and an int minute value, and carries them through a Parcel as int,
 * string, int in that order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_course.
 */
public class Course implements Parcelable {

    private int id;
    private String name;
    /**
     * A plain int with no unit or range check in this class; the no-arg constructor leaves it at
     * 0.
     */
    private int minute;

    public Course() {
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

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.minute);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    /**
     * Reads the three fields in the order writeToParcel wrote them; reordering either side breaks
     * the round trip.
     */
    protected Course(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.minute = in.readInt();
    }
}
