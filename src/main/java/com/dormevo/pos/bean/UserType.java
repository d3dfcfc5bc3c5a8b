/*
 * Holds one rest_user_type row (id, name, firstPage) and parcels it. clone uses the same
 * writeToParcel and constructor pair to make a separate copy.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_user_type.
 */
public class UserType implements Parcelable {

    private int id;
    private String name;
    private int firstPage;

    public UserType() {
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

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.firstPage);
    }

    @Override
    public UserType clone() {
        // A pooled Parcel is written, rewound to 0 so readValue starts at the class tag, turned
        // back into a new UserType through CREATOR, and then recycled.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        UserType object = (UserType) p.readValue(UserType.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<UserType> CREATOR = new Creator<UserType>() {
        @Override
        public UserType createFromParcel(Parcel source) {
            return new UserType(source);
        }

        @Override
        public UserType[] newArray(int size) {
            return new UserType[size];
        }
    };

    /**
     * Reads int, string and int in the order writeToParcel writes them, so the two must change
     * together.
     */
    protected UserType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.firstPage = in.readInt();
    }
}
