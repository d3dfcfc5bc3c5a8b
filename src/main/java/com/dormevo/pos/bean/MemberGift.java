/*
 * Describes a gift that costs reward points, with an optional linked item id, item and category,
 * and makes it Parcelable. Identity rests only on the numeric id, so equals and hashCode ignore
 * every other field. writeToParcel and the Parcel constructor must list the fields in the same
 * order, and clone relies on that pair to copy a gift through a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberGift implements Parcelable {

    private int id;
    private long itemId;
    private String name;
    private double rewardPoint;
    private boolean enable;
    private Item item;
    private Category category;

    /**
     * Leaves itemId at 0 and item and category null; callers set them separately.
     */
    public MemberGift(int id, String name, double rewardPoint, boolean enable) {
        this.id = id;
        this.name = name;
        this.rewardPoint = rewardPoint;
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        }
        MemberGift gift = (MemberGift) o;
        // Only the id is compared, so two gifts with id 7 but different names or point costs count
        // as equal.
        return id == gift.id;
    }

    public Category getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }

    public long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends only on id to stay consistent with equals, e.g. id 5 hashes to 31 * 1 + 5 = 36.
        result = prime * result + id;
        return result;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    @Override
    public String toString() {
        return "Gift [id=" + id + ", name=" + name + ", rewardPoint=" + rewardPoint + ", enable="
                + enable + ", itemId=" + itemId + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.rewardPoint);
        // The flag is stored as one byte, and the reader treats any nonzero value as true.
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.itemId);
        // writeValue writes a type tag before the value, so a null item or category reads back as
        // null instead of breaking the field order.
        dest.writeValue(this.item);
        dest.writeValue(this.category);
    }

    @Override
    public MemberGift clone() {
        Parcel p = Parcel.obtain();
        // Same round trip as writeToParcel plus the class name, read back after rewinding to the
        // start so CREATOR rebuilds a separate gift.
        p.writeValue(this);
        p.setDataPosition(0);
        MemberGift object = (MemberGift) p.readValue(MemberGift.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<MemberGift> CREATOR = new Creator<MemberGift>() {
        @Override
        public MemberGift createFromParcel(Parcel source) {
            return new MemberGift(source);
        }

        @Override
        public MemberGift[] newArray(int size) {
            return new MemberGift[size];
        }
    };

    /**
     * Leaves every field at its default: zero ids and points, false enable, null references.
     */
    public MemberGift() {
    }

    protected MemberGift(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.rewardPoint = in.readDouble();
        // Reads fields in the same order writeToParcel writes them; reordering either side shifts
        // every later value.
        this.enable = in.readByte() != 0;
        this.itemId = in.readLong();
        this.item = (Item) in.readValue(Item.class.getClassLoader());
        this.category = (Category) in.readValue(Category.class.getClassLoader());
    }
}
