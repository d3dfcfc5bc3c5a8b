/*
 * Holds one line linking an inventory item to a dish: the row's own id, the item's id, name and
 * unit, a double quantity, the dish's long id and an int type code. It computes nothing; the seven
 * fields travel through a Parcel as two longs, two strings, a double, a long and an int, in that
 * order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_recipe.
 */
public class InventoryDishRecipe implements Parcelable {

    private long id;
    private long itemId;
    private String itemName;
    private String unit;
    /**
     * A double, so fractional amounts such as 0.25 are kept; no unit conversion is done here.
     */
    private double qty;
    private long dishId;
    /**
     * A plain int code whose meaning is set by callers, not by this class.
     */
    private int typeId;

    public InventoryDishRecipe() {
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

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these seven values in the same order; a type change, such
        // as typeId to long, must be made on both sides.
        dest.writeLong(this.id);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.unit);
        dest.writeDouble(this.qty);
        dest.writeLong(this.dishId);
        dest.writeInt(this.typeId);
    }

    public static final Creator<InventoryDishRecipe> CREATOR = new Creator<InventoryDishRecipe>() {
        @Override
        public InventoryDishRecipe createFromParcel(Parcel source) {
            return new InventoryDishRecipe(source);
        }

        @Override
        public InventoryDishRecipe[] newArray(int size) {
            return new InventoryDishRecipe[size];
        }
    };

    /**
     * Used through CREATOR; reads the values in writeToParcel's order.
     */
    protected InventoryDishRecipe(Parcel in) {
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.unit = in.readString();
        this.qty = in.readDouble();
        this.dishId = in.readLong();
        this.typeId = in.readInt();
    }
}
