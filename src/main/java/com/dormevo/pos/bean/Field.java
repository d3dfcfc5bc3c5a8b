/*
 * Pairs a long id with a name, the shape InventoryDTO uses for its category and location lists,
 * and can be parcelled or deep-copied through a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Field implements Parcelable {

    private String name;
    private long id;

    public Field() {
    }

    public Field(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name goes first and id second, the reverse of the two-argument constructor's parameter
        // order; the Parcel constructor reads name then id to match.
        dest.writeString(this.name);
        dest.writeLong(this.id);
    }

    @Override
    public Field clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        Field object = (Field) p.readValue(Field.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel source) {
            return new Field(source);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    protected Field(Parcel in) {
        this.name = in.readString();
        this.id = in.readLong();
    }
}
