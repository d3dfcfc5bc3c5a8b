/*
 * Holds one inventory purchase record (id, number, vendor name, purchase date, creator and remark)
 * in getters and setters, and lets Android move it between components inside a Parcel.
 * writeToParcel and the protected Parcel constructor must handle the same six fields in the same
 * order: one long, then five strings. The CREATOR field is what the framework calls to rebuild an
 * instance, and it delegates to that constructor. Any new field must be added to both methods at
 * the same position.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_purchase.
 */
public class InventoryPurchase implements Parcelable {

    private long id;
    private String number;
    private String vendorName;
    private String purchaseDate;
    private String creator;
    private String remark;

    public InventoryPurchase() {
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

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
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
        // Zero because no field holds a file descriptor, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The constructor reads back by position only, so
        // swapping two string writes would silently swap values such as vendorName and
        // purchaseDate.
        dest.writeLong(this.id);
        dest.writeString(this.number);
        dest.writeString(this.vendorName);
        dest.writeString(this.purchaseDate);
        dest.writeString(this.creator);
        dest.writeString(this.remark);
    }

    public static final Creator<InventoryPurchase> CREATOR = new Creator<InventoryPurchase>() {
        @Override
        public InventoryPurchase createFromParcel(Parcel source) {
            return new InventoryPurchase(source);
        }

        @Override
        public InventoryPurchase[] newArray(int size) {
            return new InventoryPurchase[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected InventoryPurchase(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.vendorName = in.readString();
        this.purchaseDate = in.readString();
        this.creator = in.readString();
        this.remark = in.readString();
    }
}
