/*
 * Holds a kitchen note (id, name, group id, sequence) that can contain child notes of the same
 * type, and carries it across Android Parcels. The writer and the Parcel constructor must keep the
 * same field order, since the reader depends on position alone. Equality and hashing use all five
 * fields, including the nested list, and clone copies a note by writing it to a Parcel and reading
 * it back.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KitchenNote extends POSBean implements Parcelable {

    private long id;
    private String name;
    private int groupId;
    /**
     * Child notes, so a note can form a tree; the no-arg constructor starts it empty, but it can
     * become null through the setter or a parcel whose marker byte is 0.
     */
    private List<KitchenNote> listNote;
    private int sequence;

    public KitchenNote() {
        listNote = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KitchenNote that = (KitchenNote) o;
        if (id != that.id) {
            return false;
        }
        if (groupId != that.groupId) {
            return false;
        }
        if (sequence != that.sequence) {
            return false;
        }
        if (!POSBean.equals(name, that.name)) {
            return false;
        }
        // Two notes are equal only if their child lists are also equal, so the comparison walks
        // the whole nested tree.
        return POSBean.equals(listNote, that.listNote);
    }

    public int getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public List<KitchenNote> getListNote() {
        return listNote;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, e.g. id 0x100000002
        // gives 1 ^ 2 = 3.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + groupId;
        result = 31 * result + (listNote != null ? listNote.hashCode() : 0);
        result = 31 * result + sequence;
        return result;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setListNote(List<KitchenNote> listNote) {
        this.listNote = listNote;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "KitchenNote{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", groupId=" + groupId
                + ", listNote=" + listNote
                + ", sequence=" + sequence
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, groupId, sequence, marker byte, then the list; the Parcel constructor
        // reads in exactly this order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.groupId);
        dest.writeInt(this.sequence);
        // A presence byte lets the reader tell a null list from an empty one; the list itself is
        // written only when the byte is 1.
        if (listNote == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(listNote);
        }
    }

    @Override
    public KitchenNote clone() {
        Parcel p = Parcel.obtain();
        // writeValue records the class before the fields, so readValue can find CREATOR; the read
        // position must be rewound to 0 first.
        p.writeValue(this);
        p.setDataPosition(0);
        // Child notes are rebuilt from the bytes, so the copy shares no list or child objects with
        // this note.
        KitchenNote object = (KitchenNote) p.readValue(KitchenNote.class.getClassLoader());
        // Returns the Parcel to the pool; it must not be touched after this call.
        p.recycle();
        return object;
    }

    public static final Creator<KitchenNote> CREATOR = new Creator<KitchenNote>() {
        @Override
        public KitchenNote createFromParcel(Parcel source) {
            return new KitchenNote(source);
        }

        @Override
        public KitchenNote[] newArray(int size) {
            return new KitchenNote[size];
        }
    };

    protected KitchenNote(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.groupId = in.readInt();
        this.sequence = in.readInt();
        if (in.readByte() == 1) {
            listNote = new ArrayList<>();
            // Each element is rebuilt through the KitchenNote class loader, so nested notes come
            // back as KitchenNote objects.
            in.readList(listNote, KitchenNote.class.getClassLoader());
        } else {
            listNote = null;
        }
    }
}
