/*
 * Holds one category's name, order value, enable flag, colors, optional image bytes and optional
 * Item list, and lets Android move it between components as a Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because Parcel data carries no field
 * names.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_category.
 */
public class Category implements Parcelable {

    private long id;
    private String name;
    private int sequence;
    private boolean enable;
    private String backgroundColor;
    private String fontColor;
    /**
     * Raw image bytes, or null; the getter and setter hand over this same array without copying,
     * so a caller's edits show up here.
     */
    private byte[] image;
    /**
     * A null list and an empty list are distinct states, and both survive a Parcel round trip
     * through the marker byte written ahead of the list.
     */
    private List<Item> itemList;

    public Category() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sequence);
        // A boolean goes out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.fontColor);
        dest.writeByteArray(this.image);
        // The marker byte tells the reader whether a list follows: 0 for null, 1 for any list,
        // including an empty one.
        if (itemList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(itemList);
        }
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    protected Category(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.sequence = in.readInt();
        this.enable = in.readByte() != 0;
        this.backgroundColor = in.readString();
        this.fontColor = in.readString();
        this.image = in.createByteArray();
        // Only the marker value 1 leads to a new list, filled using the Item class loader so the
        // list elements can be read back.
        if (in.readByte() == 1) {
            itemList = new ArrayList<>();
            in.readList(itemList, Item.class.getClassLoader());
        } else {
            itemList = null;
        }
    }
}
