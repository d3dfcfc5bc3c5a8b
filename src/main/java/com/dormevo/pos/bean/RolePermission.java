/*
 * Holds one rest_role_permission row and passes it between Android components through a Parcel.
 * writeToParcel and the Parcel constructor keep the fields in one fixed order. clone reuses that
 * pair to make a separate copy, and equals can then compare the copy with the edited original.
 * equals and hashCode look only at role, functionId, functionValue and sequence.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_role_permission.
 */
public class RolePermission implements Parcelable {

    private int role;
    private int functionId;
    private int functionValue;
    private int sequence;
    private String name;
    private List<FunctionDetail> details;
    private boolean show;
    /**
     * Has a getter but no setter, and in the shown code it gets a value only when read back from a
     * Parcel, so new RolePermission() holds false.
     */
    private boolean managerPermission;

    public RolePermission() {
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getFunctionValue() {
        return functionValue;
    }

    public void setFunctionValue(int functionValue) {
        this.functionValue = functionValue;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FunctionDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FunctionDetail> details) {
        this.details = details;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isManagerPermission() {
        return managerPermission;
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
        RolePermission that = (RolePermission) o;
        // Only the four int fields are compared. Rows that differ only in name, details, show or
        // managerPermission still count as equal.
        return role == that.role
                && functionId == that.functionId
                && functionValue == that.functionValue
                && sequence == that.sequence;
    }

    @Override
    public int hashCode() {
        // Objects that are equal always have the same role, so hashing by role alone keeps the
        // equals/hashCode contract.
        return role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.role);
        dest.writeInt(this.functionId);
        dest.writeInt(this.functionValue);
        dest.writeInt(this.sequence);
        dest.writeString(this.name);
        // A presence byte goes before the list so the reader can tell null from empty: null writes
        // 0 and nothing more, while a list writes 1 and then its items.
        if (details == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(details);
        }
        dest.writeByte(show ? (byte) 1 : (byte) 0);
        dest.writeByte(managerPermission ? (byte) 1 : (byte) 0);
    }

    /**
     * Round-trips this object through a pooled Parcel. writeValue stores the class tag and the
     * fields, setDataPosition(0) rewinds so readValue starts at the tag and rebuilds the object
     * through CREATOR, and then the Parcel is recycled and must not be used again.
     */
    @Override
    public RolePermission clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        RolePermission object = (RolePermission) p.readValue(RolePermission.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<RolePermission> CREATOR = new Creator<RolePermission>() {
        @Override
        public RolePermission createFromParcel(Parcel source) {
            return new RolePermission(source);
        }

        @Override
        public RolePermission[] newArray(int size) {
            return new RolePermission[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: four ints, the name, the presence byte
     * with the optional list, then the two flag bytes. A field added to only one side shifts every
     * later read.
     */
    protected RolePermission(Parcel in) {
        this.role = in.readInt();
        this.functionId = in.readInt();
        this.functionValue = in.readInt();
        this.sequence = in.readInt();
        this.name = in.readString();
        // The list is rebuilt as a new ArrayList, with items read using FunctionDetail's class
        // loader.
        if (in.readByte() == 1) {
            details = new ArrayList<>();
            in.readList(details, FunctionDetail.class.getClassLoader());
        } else {
            details = null;
        }
        this.show = in.readByte() != 0;
        this.managerPermission = in.readByte() != 0;
    }
}
