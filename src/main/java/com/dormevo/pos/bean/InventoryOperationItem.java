/*
 * Carries one line of an inventory operation: an item's id, name and unit, float quantity,
 * unitPrice, amount and checkNum, an int operationType, an optional embedded InventoryAnalysis, an
 * update flag, a rate, and location and category names. Its numbers are floats while
 * InventoryAnalysis uses doubles, so values copied across need an explicit cast. Nothing here ties
 * amount to quantity and unitPrice; callers set each field. Parcelling writes the thirteen values
 * in one fixed order, nesting the analysis with writeValue.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_operation_item.
 */
public class InventoryOperationItem implements Parcelable {

    private long itemId;
    private String itemName;
    private String unit;
    private float quantity;
    private float unitPrice;
    /**
     * Independent of quantity and unitPrice: after setQuantity(3) and setUnitPrice(2), getAmount
     * still returns its last set value, not 6.
     */
    private float amount;
    private float checkNum;
    private int operationType;
    /**
     * May be null; writeValue and readValue carry a null through the parcel as well as a present
     * object.
     */
    private InventoryAnalysis analysis;
    /**
     * A plain flag with no logic here; it is parcelled as a byte.
     */
    private boolean update;
    private float rate;
    private String location;
    private String category;

    public InventoryOperationItem() {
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

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(float checkNum) {
        this.checkNum = checkNum;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public InventoryAnalysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(InventoryAnalysis analysis) {
        this.analysis = analysis;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setLocation(String location) {
        this.location = location;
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
        // Thirteen values in this order; the Parcel constructor reads the same sequence, so a
        // change here must be repeated there.
        dest.writeLong(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.unit);
        dest.writeFloat(this.quantity);
        dest.writeFloat(this.unitPrice);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.checkNum);
        dest.writeInt(this.operationType);
        // writeValue writes a type tag ahead of the analysis, then its class name and fields, or
        // only a null marker when the field is null.
        dest.writeValue(this.analysis);
        // Sent as 1 for true and 0 for false.
        dest.writeByte(update ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.rate);
        dest.writeString(this.location);
        dest.writeString(this.category);
    }

    public static final Creator<InventoryOperationItem> CREATOR = new Creator<InventoryOperationItem>() {
        @Override
        public InventoryOperationItem createFromParcel(Parcel source) {
            return new InventoryOperationItem(source);
        }

        @Override
        public InventoryOperationItem[] newArray(int size) {
            return new InventoryOperationItem[size];
        }
    };

    protected InventoryOperationItem(Parcel in) {
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.unit = in.readString();
        this.quantity = in.readFloat();
        this.unitPrice = in.readFloat();
        this.amount = in.readFloat();
        this.checkNum = in.readFloat();
        this.operationType = in.readInt();
        // readValue needs a class loader that can resolve the class name written by writeValue;
        // the cast holds because writeToParcel writes only this field's InventoryAnalysis or null
        // here.
        this.analysis = (InventoryAnalysis) in.readValue(InventoryAnalysis.class.getClassLoader());
        // Any nonzero byte reads as true.
        this.update = in.readByte() != 0;
        this.rate = in.readFloat();
        this.location = in.readString();
        this.category = in.readString();
    }
}
