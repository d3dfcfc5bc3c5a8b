/*
 * Holds one expense category, a long id and a name, and carries it between Android components as a
 * Parcelable, writing the id first and the name second.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_expense_category.
 */
public class ExpenseCategory implements Parcelable {

    private long id;
    private String categoryName;

    public ExpenseCategory() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields back in this same order, so the long must stay ahead
        // of the string; swapping either side alone makes both fields come back wrong.
        dest.writeLong(this.id);
        dest.writeString(this.categoryName);
    }

    public static final Creator<ExpenseCategory> CREATOR = new Creator<ExpenseCategory>() {
        @Override
        public ExpenseCategory createFromParcel(Parcel source) {
            return new ExpenseCategory(source);
        }

        @Override
        public ExpenseCategory[] newArray(int size) {
            return new ExpenseCategory[size];
        }
    };

    /**
     * Called through CREATOR to rebuild a category from a parcel written by writeToParcel, reading
     * from the parcel's current position.
     */
    protected ExpenseCategory(Parcel in) {
        this.id = in.readLong();
        this.categoryName = in.readString();
    }
}
