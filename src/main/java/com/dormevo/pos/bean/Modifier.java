/*
 * Holds the values of one modifier, with plain getters and setters, and flattens them into an
 * Android Parcel and rebuilds them from one. writeToParcel and the Parcel constructor walk the
 * fields in the same order. CREATOR is the hook Parcel uses to call that constructor, for example
 * when ModifierGroup reads its modifiers list back. The recipes list is optional: a marker byte
 * written ahead of it tells the reader whether a list follows.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_modifier.
 */
public class Modifier implements Parcelable {

    private int id;
    private int groupId;
    private String name;
    private double price;
    private double cost;
    private int type;
    private int sequence;
    /**
     * May be null; the parcel form keeps null apart from an empty list, so either state survives a
     * round trip.
     */
    private List<InventoryDishRecipe> recipes;
    private double orderQty;

    public Modifier() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<InventoryDishRecipe> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<InventoryDishRecipe> recipes) {
        this.recipes = recipes;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same step in Modifier(Parcel); adding or
        // reordering a field in one place without the other shifts every later read onto the wrong
        // bytes.
        dest.writeInt(this.id);
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeInt(this.type);
        dest.writeInt(this.sequence);
        // The byte says whether a list follows: null writes 0 and nothing else, while an empty
        // list writes 1 and then a zero-length list, so it reads back empty rather than null.
        if (recipes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(recipes);
        }
        // orderQty sits after the optional list, so the reader must consume the marker and any
        // list before it.
        dest.writeDouble(this.orderQty);
    }

    public static final Creator<Modifier> CREATOR = new Creator<Modifier>() {
        @Override
        public Modifier createFromParcel(Parcel source) {
            return new Modifier(source);
        }

        @Override
        public Modifier[] newArray(int size) {
            return new Modifier[size];
        }
    };

    /**
     * Expects the parcel positioned at the start of data written by writeToParcel.
     */
    protected Modifier(Parcel in) {
        this.id = in.readInt();
        this.groupId = in.readInt();
        this.name = in.readString();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.type = in.readInt();
        this.sequence = in.readInt();
        if (in.readByte() == 1) {
            recipes = new ArrayList<>();
            // Fills the fresh list in place, resolving elements with InventoryDishRecipe's class
            // loader.
            in.readList(recipes, InventoryDishRecipe.class.getClassLoader());
        } else {
            recipes = null;
        }
        this.orderQty = in.readDouble();
    }
}
