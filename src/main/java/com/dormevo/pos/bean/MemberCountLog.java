/*
 * Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberCountLog implements Parcelable {

    public MemberCountLog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Copies through a pooled Parcel. writeValue stores a class tag and the object, and the
     * position is reset to 0 so readValue starts at that tag. recycle runs only after reading, and
     * the result is a new instance, not this one.
     */
    @Override
    public MemberCountLog clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        MemberCountLog object = (MemberCountLog) p.readValue(MemberCountLog.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<MemberCountLog> CREATOR = new Creator<MemberCountLog>() {
        @Override
        public MemberCountLog createFromParcel(Parcel source) {
            return new MemberCountLog(source);
        }

        @Override
        public MemberCountLog[] newArray(int size) {
            return new MemberCountLog[size];
        }
    };

    protected MemberCountLog(Parcel in) {
    }
}
