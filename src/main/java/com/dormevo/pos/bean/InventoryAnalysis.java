/*
 * Holds one stock line for an inventory item: its own id, the item's id and name, a unit, a cost,
 * a quantity, an amount, and location and category names. Cost, qty and amount are independent
 * fields, and nothing here derives amount from cost and qty, so callers keep them consistent.
 * InventoryDTO carries a list of these, and InventoryOperationItem can embed one and parcel it as
 * a nested value.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_analysis.
 */
public class InventoryAnalysis implements Parcelable {

    private long id;
    /**
     * Held apart from id, so the row's own key and the item it refers to can differ.
     */
    private long itemId;
    private String itemName;
    private String unit;
    private double cost;
    /**
     * Setting qty does not touch amount: after setCost(2.5) and setQty(4), getAmount still returns
     * its last set value, 0 on a new instance, not 10.
     */
    private double qty;
    private double amount;
    /**
     * Location and category are plain names here, not ids.
     */
    private String location;
    private String category;

    public InventoryAnalysis() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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
        // Nine values, in the order long, long, two strings, three doubles, two strings; the
        // Parcel constructor must read the same sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.unit);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.qty);
        dest.writeDouble(this.amount);
        dest.writeString(this.location);
        dest.writeString(this.category);
    }

    public static final Creator<InventoryAnalysis> CREATOR = new Creator<InventoryAnalysis>() {
        @Override
        public InventoryAnalysis createFromParcel(Parcel source) {
            return new InventoryAnalysis(source);
        }

        @Override
        public InventoryAnalysis[] newArray(int size) {
            return new InventoryAnalysis[size];
        }
    };

    /**
     * Reached through CREATOR and also when InventoryOperationItem reads its embedded analysis
     * with readValue.
     */
    protected InventoryAnalysis(Parcel in) {
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.unit = in.readString();
        this.cost = in.readDouble();
        this.qty = in.readDouble();
        this.amount = in.readDouble();
        this.location = in.readString();
        this.category = in.readString();
    }
}
