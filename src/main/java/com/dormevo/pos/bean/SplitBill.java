/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so clone's Parcel round trip through CREATOR returns a new, empty instance.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitBill implements Parcelable {

    public SplitBill() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * writeValue still stores the class tag, which readValue needs to find CREATOR, and the Parcel
     * is recycled once the copy exists.
     */
    @Override
    public SplitBill clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        SplitBill object = (SplitBill) p.readValue(SplitBill.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<SplitBill> CREATOR = new Creator<SplitBill>() {
        @Override
        public SplitBill createFromParcel(Parcel source) {
            return new SplitBill(source);
        }

        @Override
        public SplitBill[] newArray(int size) {
            return new SplitBill[size];
        }
    };

    protected SplitBill(Parcel in) {
    }
}
