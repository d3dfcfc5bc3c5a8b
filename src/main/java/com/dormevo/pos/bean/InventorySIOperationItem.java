/*
 * Describes one line of a stock operation: a name, quantity, price, cost, checked quantity,
 * amount, an optional Item and an update flag. The class round-trips through an Android Parcel.
 * writeToParcel and the protected Parcel constructor share a positional format in which the Item
 * is nested with writeValue/readValue. clone reuses that format to build an independent copy: it
 * writes this object into a fresh Parcel, rewinds, and reads it back. Any change to the field
 * order must be made in both directions, and clone picks the change up automatically.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_si_operation_item.
 */
public class InventorySIOperationItem implements Parcelable {

    private String itemName;
    private double qty;
    private double price;
    private double cost;
    private double checkQty;
    private double amount;
    /**
     * May be null; writeValue/readValue carry null as a tagged value, so no separate presence byte
     * is needed.
     */
    private Item item;
    /**
     * Stored in the Parcel as a single byte, 1 or 0, and decoded as true for any non-zero byte.
     */
    private boolean update;

    public InventorySIOperationItem() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getCheckQty() {
        return checkQty;
    }

    public void setCheckQty(double checkQty) {
        this.checkQty = checkQty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeDouble(this.qty);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.checkQty);
        dest.writeDouble(this.amount);
        // writeValue prefixes a type tag, which lets readValue in the constructor restore either a
        // null or an Item built by Item's own CREATOR.
        dest.writeValue(this.item);
        dest.writeByte(update ? (byte) 1 : (byte) 0);
    }

    @Override
    public InventorySIOperationItem clone() {
        // Builds the copy by serialising through a pooled Parcel instead of Object.clone. Because
        // readValue constructs new objects, the nested Item in the result is also a new instance
        // and not shared with this one.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        // Rewinds to the start; without this, readValue would begin at the end of the data just
        // written and find nothing to read.
        p.setDataPosition(0);
        InventorySIOperationItem object = (InventorySIOperationItem) p.readValue(InventorySIOperationItem.class.getClassLoader());
        // Returns the Parcel to the pool once the copy exists; the Parcel must not be touched
        // after this.
        p.recycle();
        return object;
    }

    public static final Creator<InventorySIOperationItem> CREATOR = new Creator<InventorySIOperationItem>() {
        @Override
        public InventorySIOperationItem createFromParcel(Parcel source) {
            return new InventorySIOperationItem(source);
        }

        @Override
        public InventorySIOperationItem[] newArray(int size) {
            return new InventorySIOperationItem[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected InventorySIOperationItem(Parcel in) {
        this.itemName = in.readString();
        this.qty = in.readDouble();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.checkQty = in.readDouble();
        this.amount = in.readDouble();
        // Item's class loader is supplied so that readValue can resolve the Item class when it
        // unpacks the tagged value.
        this.item = (Item) in.readValue(Item.class.getClassLoader());
        this.update = in.readByte() != 0;
    }
}
