/*
 * Holds one expense item, its int id, its name and a long categoryId, and passes it through
 * Android parcels as an int, a string and a long in that order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_expense_item.
 */
public class ExpenseItem implements Parcelable {

    private int id;
    private String itemName;
    private long categoryId;

    public ExpenseItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes int, string, long; the Parcel constructor reads them with readInt, readString and
        // readLong in that sequence, so any change to the order or to a field's type must be made
        // on both sides together.
        dest.writeInt(this.id);
        dest.writeString(this.itemName);
        dest.writeLong(this.categoryId);
    }

    public static final Creator<ExpenseItem> CREATOR = new Creator<ExpenseItem>() {
        @Override
        public ExpenseItem createFromParcel(Parcel source) {
            return new ExpenseItem(source);
        }

        @Override
        public ExpenseItem[] newArray(int size) {
            return new ExpenseItem[size];
        }
    };

    /**
     * Reached through CREATOR; the read widths must match the writes exactly, since the int id
     * takes less room than the long categoryId.
     */
    protected ExpenseItem(Parcel in) {
        this.id = in.readInt();
        this.itemName = in.readString();
        this.categoryId = in.readLong();
    }
}
