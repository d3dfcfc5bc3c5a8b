/*
 * Carries one inventory return record (id, number, vendor name, return date, creator and remark)
 * as a mutable bean that Android can pass between components through a Parcel. Serialisation is
 * positional: writeToParcel emits one long followed by five strings, and the protected Parcel
 * constructor consumes them in the same sequence. The framework finds the CREATOR field and calls
 * it to rebuild the object on the receiving side. Adding or reordering fields means changing both
 * methods together.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_return.
 */
public class InventoryReturn implements Parcelable {

    private long id;
    private String number;
    private String vendorName;
    private String returnDate;
    private String creator;
    private String remark;

    public InventoryReturn() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing marks where one field ends and the next begins, so this sequence has to match
        // the constructor below step for step.
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeString(this.vendorName);
        dest.writeString(this.returnDate);
        dest.writeString(this.creator);
        dest.writeString(this.remark);
    }

    public static final Creator<InventoryReturn> CREATOR = new Creator<InventoryReturn>() {
        @Override
        public InventoryReturn createFromParcel(Parcel source) {
            return new InventoryReturn(source);
        }

        @Override
        public InventoryReturn[] newArray(int size) {
            return new InventoryReturn[size];
        }
    };

    /**
     * Reads back positionally. A mismatch with writeToParcel would put, for example, the return
     * date into vendorName.
     */
    protected InventoryReturn(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.vendorName = in.readString();
        this.returnDate = in.readString();
        this.creator = in.readString();
        this.remark = in.readString();
    }
}
