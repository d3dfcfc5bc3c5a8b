/*
 * Holds one modifier group with its minimum and maximum counts, a picked flag and its list of
 * Modifier objects, and moves all of it through an Android Parcel. The same parcel format backs
 * clone(), which writes the group into a pooled Parcel and reads it back, so the copy gets a new
 * list and new Modifier objects rather than sharing the original's. equals compares id, name, the
 * two counts and sequence. hashCode uses id alone, which stays consistent because groups that
 * compare equal always share an id.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_modifier_group.
 */
public class ModifierGroup implements Parcelable {

    private int id;
    private String name;
    private int defaultModifierMinQty;
    private int defaultModifierMaxQty;
    private int sequence;
    /**
     * Parceled, but left out of equals, so a change to picked alone never makes two groups
     * unequal.
     */
    private boolean picked;
    /**
     * Also outside equals; may be null, and the parcel marker byte preserves that.
     */
    private List<Modifier> modifiers;

    public ModifierGroup() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultModifierMinQty() {
        return defaultModifierMinQty;
    }

    public void setDefaultModifierMinQty(int defaultModifierMinQty) {
        this.defaultModifierMinQty = defaultModifierMinQty;
    }

    public int getDefaultModifierMaxQty() {
        return defaultModifierMaxQty;
    }

    public void setDefaultModifierMaxQty(int defaultModifierMaxQty) {
        this.defaultModifierMaxQty = defaultModifierMaxQty;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * Compares the stored values, so an edit shows against the copy taken before it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModifierGroup that = (ModifierGroup) o;
        return id == that.id
                && POSBean.equals(name, that.name)
                && defaultModifierMinQty == that.defaultModifierMinQty
                && defaultModifierMaxQty == that.defaultModifierMaxQty
                && sequence == that.sequence;
    }

    @Override
    public int hashCode() {
        // Only id feeds the hash, so changing the name or counts keeps the hash fixed even as
        // equality with an older copy changes.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.defaultModifierMinQty);
        dest.writeInt(this.defaultModifierMaxQty);
        dest.writeInt(this.sequence);
        // The boolean travels as one byte, 1 for true, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(picked ? (byte) 1 : (byte) 0);
        if (modifiers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(modifiers);
        }
    }

    @Override
    public ModifierGroup clone() {
        // Does not call Object.clone, so no Cloneable check applies; Parcel.obtain takes a parcel
        // from the system pool.
        Parcel p = Parcel.obtain();
        // writeValue records the class name before calling writeToParcel, which lets readValue
        // find CREATOR through the given class loader.
        p.writeValue(this);
        // Rewinds to the start; without it the read would begin after the data just written.
        p.setDataPosition(0);
        ModifierGroup object = (ModifierGroup) p.readValue(ModifierGroup.class.getClassLoader());
        // Returns the parcel to the pool; the copy keeps no link to it.
        p.recycle();
        return object;
    }

    public static final Creator<ModifierGroup> CREATOR = new Creator<ModifierGroup>() {
        @Override
        public ModifierGroup createFromParcel(Parcel source) {
            return new ModifierGroup(source);
        }

        @Override
        public ModifierGroup[] newArray(int size) {
            return new ModifierGroup[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; nested modifiers come back through
     * Modifier's CREATOR.
     */
    protected ModifierGroup(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.defaultModifierMinQty = in.readInt();
        this.defaultModifierMaxQty = in.readInt();
        this.sequence = in.readInt();
        this.picked = in.readByte() != 0;
        if (in.readByte() == 1) {
            modifiers = new ArrayList<>();
            in.readList(modifiers, Modifier.class.getClassLoader());
        } else {
            modifiers = null;
        }
    }
}
