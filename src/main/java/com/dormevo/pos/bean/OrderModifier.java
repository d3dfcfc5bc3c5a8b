/*
 * Carries one modifier of an order line as a mutable Parcelable bean. OrderItem includes its
 * modifier list in its own equals and parcels each modifier through the code here. The write order
 * in writeToParcel and the read order in the Parcel constructor must therefore agree, both for
 * standalone modifiers and for those embedded in OrderItem parcels.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_order_modifier.
 */
public class OrderModifier implements Parcelable {

    private long id;
    private long itemid;
    private int modifierId;
    private String modifierName;
    private double price;
    private double cost;
    private double qty;
    private int type;
    private long modifierGroupId;

    public OrderModifier() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public int getModifierId() {
        return modifierId;
    }

    public void setModifierId(int modifierId) {
        this.modifierId = modifierId;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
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

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getModifierGroupId() {
        return modifierGroupId;
    }

    public void setModifierGroupId(long modifierGroupId) {
        this.modifierGroupId = modifierGroupId;
    }

    /**
     * Modifiers are equal by what they add to a line, not by quantity or ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so subclass instances never equal a plain
        // OrderModifier.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderModifier that = (OrderModifier) o;
        // Leaves out id, itemid, cost, qty and modifierGroupId. Price goes through Double.compare,
        // so 0.0 and -0.0 do not match. Example: modifierId 12, the same name, price 0.5, type 1,
        // with qty 1 against qty 2, gives true.
        return modifierId == that.modifierId
                && POSBean.equals(modifierName, that.modifierName)
                && Double.compare(price, that.price) == 0
                && type == that.type;
    }

    @Override
    public int hashCode() {
        // Equal modifiers always share modifierId, so returning it keeps hashCode consistent with
        // equals. Modifiers with the same id but a different name, price or type land in the same
        // bucket.
        return modifierId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine fields go out in a fixed order that the Parcel constructor reads back one for one.
        // Changing one side without the other misreads every later field, including inside
        // OrderItem parcels that embed modifiers.
        dest.writeLong(this.id);
        dest.writeLong(this.itemid);
        dest.writeInt(this.modifierId);
        dest.writeString(this.modifierName);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.qty);
        dest.writeInt(this.type);
        dest.writeLong(this.modifierGroupId);
    }

    @Override
    public OrderModifier clone() {
        // Copies through a pooled Parcel, rewinding before the read and recycling once the new
        // object exists. It never calls super.clone, so Cloneable is not required.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        OrderModifier object = (OrderModifier) p.readValue(OrderModifier.class.getClassLoader());
        p.recycle();
        return object;
    }

    /**
     * Found by name when readValue or an enclosing readList rebuilds modifiers, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<OrderModifier> CREATOR = new Creator<OrderModifier>() {
        @Override
        public OrderModifier createFromParcel(Parcel source) {
            return new OrderModifier(source);
        }

        @Override
        public OrderModifier[] newArray(int size) {
            return new OrderModifier[size];
        }
    };

    /**
     * Reads in writeToParcel's order; a modifierName that was null when written comes back null.
     */
    protected OrderModifier(Parcel in) {
        this.id = in.readLong();
        this.itemid = in.readLong();
        this.modifierId = in.readInt();
        this.modifierName = in.readString();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.qty = in.readDouble();
        this.type = in.readInt();
        this.modifierGroupId = in.readLong();
    }
}
