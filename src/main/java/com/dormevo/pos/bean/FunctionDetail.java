/*
 * Pairs an int value with an int resource id and carries the pair through Android parcels; there
 * are no setters, so the fields change only through a constructor.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionDetail implements Parcelable {

    private int value;
    private int resId;

    /**
     * Leaves both fields at 0, and with no setters they cannot be filled later.
     */
    public FunctionDetail() {
    }

    /**
     * Takes the resource id first and the value second, while writeToParcel writes value first;
     * keep that in mind when adding fields.
     */
    public FunctionDetail(int resId, int value) {
        this.resId = resId;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        dest.writeInt(this.resId);
    }

    public static final Creator<FunctionDetail> CREATOR = new Creator<FunctionDetail>() {
        @Override
        public FunctionDetail createFromParcel(Parcel source) {
            return new FunctionDetail(source);
        }

        @Override
        public FunctionDetail[] newArray(int size) {
            return new FunctionDetail[size];
        }
    };

    protected FunctionDetail(Parcel in) {
        this.value = in.readInt();
        this.resId = in.readInt();
    }
}
