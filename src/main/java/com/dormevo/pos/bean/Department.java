/*
 * Holds a department's int id and name, and passes them through a Parcel as an int followed by a
 * string.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_department.
 */
public class Department implements Parcelable {

    private int id;
    /**
     * May be null; writeString and readString keep a null as null.
     */
    private String name;

    public Department() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the int first, then the string, so this order must stay as
        // it is.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * The static CREATOR is what Android uses to rebuild a Department from a Parcel or to allocate
     * an array of them.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    protected Department(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }
}
