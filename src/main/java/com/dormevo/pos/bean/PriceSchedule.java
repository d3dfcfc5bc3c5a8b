/*
 * Carries a name, a double rate and an int type as one value that can cross an Android Parcel. No
 * setters exist, so the fields are set only by the constructors, and writeToParcel and the Parcel
 * constructor move them in one order: string, then double, then int.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceSchedule implements Parcelable {

    private String name;
    private double amtRate;
    private int type;

    public PriceSchedule() {
    }

    public PriceSchedule(String name, double amtRate, int type) {
        this.name = name;
        this.amtRate = amtRate;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public double getAmtRate() {
        return amtRate;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.amtRate);
        dest.writeInt(this.type);
    }

    public static final Creator<PriceSchedule> CREATOR = new Creator<PriceSchedule>() {
        @Override
        public PriceSchedule createFromParcel(Parcel source) {
            return new PriceSchedule(source);
        }

        @Override
        public PriceSchedule[] newArray(int size) {
            return new PriceSchedule[size];
        }
    };

    /**
     * Reads must mirror writeToParcel exactly; swapping readDouble and readInt here would read the
     * rate's bytes as the type.
     */
    protected PriceSchedule(Parcel in) {
        this.name = in.readString();
        this.amtRate = in.readDouble();
        this.type = in.readInt();
    }
}
