/*
 * Holds one inventory item's setup: a name, a purchase unit and a stock unit with a rate between
 * them, a warmQty value, and category and location given both as long ids and as name texts.
 * Nothing here converts units or checks the rate; the class only stores and parcels its ten
 * fields. Each id and its name text are separate fields, so whoever sets one should keep the other
 * in step.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_item.
 */
public class InventoryItem implements Parcelable {

    private long id;
    private String itemName;
    private String purchaseUnit;
    private String stockUnit;
    /**
     * This class never applies the rate, so how it scales between purchaseUnit and stockUnit is
     * decided by callers.
     */
    private double purchaseStockRate;
    /**
     * Stored as given; no comparison against any stock quantity happens here.
     */
    private double warmQty;
    private long categoryId;
    /**
     * Neither locationId nor location is derived from the other; they can disagree if only one is
     * set.
     */
    private long locationId;
    private String location;
    private String category;

    public InventoryItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public double getPurchaseStockRate() {
        return purchaseStockRate;
    }

    public void setPurchaseStockRate(double purchaseStockRate) {
        this.purchaseStockRate = purchaseStockRate;
    }

    public double getWarmQty() {
        return warmQty;
    }

    public void setWarmQty(double warmQty) {
        this.warmQty = warmQty;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values, in the order long, three strings, two doubles, two longs, two strings; the
        // Parcel constructor must read the same sequence.
        dest.writeLong(this.id);
        dest.writeString(this.itemName);
        dest.writeString(this.purchaseUnit);
        dest.writeString(this.stockUnit);
        dest.writeDouble(this.purchaseStockRate);
        dest.writeDouble(this.warmQty);
        dest.writeLong(this.categoryId);
        dest.writeLong(this.locationId);
        dest.writeString(this.location);
        dest.writeString(this.category);
    }

    public static final Creator<InventoryItem> CREATOR = new Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(Parcel source) {
            return new InventoryItem(source);
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };

    /**
     * Used through CREATOR; reads the ten values in writeToParcel's order.
     */
    protected InventoryItem(Parcel in) {
        this.id = in.readLong();
        this.itemName = in.readString();
        this.purchaseUnit = in.readString();
        this.stockUnit = in.readString();
        this.purchaseStockRate = in.readDouble();
        this.warmQty = in.readDouble();
        this.categoryId = in.readLong();
        this.locationId = in.readLong();
        this.location = in.readString();
        this.category = in.readString();
    }
}
