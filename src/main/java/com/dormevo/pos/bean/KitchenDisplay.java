/*
 * Holds one kitchen display's id, name, address and enabled flag and can travel in an Android
 * Parcel. writeToParcel and the Parcel constructor must use the same field order, id, name,
 * enable, address, or values land in the wrong fields.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_kitchen_display.
 */
public class KitchenDisplay implements Parcelable {

    private int id;
    private String name;
    private boolean enable;
    private String address;

    public KitchenDisplay() {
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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The flag goes as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
    }

    public static final Creator<KitchenDisplay> CREATOR = new Creator<KitchenDisplay>() {
        @Override
        public KitchenDisplay createFromParcel(Parcel source) {
            return new KitchenDisplay(source);
        }

        @Override
        public KitchenDisplay[] newArray(int size) {
            return new KitchenDisplay[size];
        }
    };

    /**
     * Used by CREATOR to rebuild the object; it reads the fields back in the order they were
     * written above.
     */
    protected KitchenDisplay(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.enable = in.readByte() != 0;
        this.address = in.readString();
    }
}
