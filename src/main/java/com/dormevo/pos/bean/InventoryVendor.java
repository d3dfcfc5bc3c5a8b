/*
 * Holds one vendor's details (id, contact person, company name, phone, email and address) and
 * makes the object parcelable so Android can hand it between screens or services. The format is
 * positional: writeToParcel writes an int id and then five strings, and the protected Parcel
 * constructor reads them back in the same order. CREATOR is the hook the framework uses to rebuild
 * objects from the Parcel. Both methods must change together whenever fields change.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of inventory_vendor.
 */
public class InventoryVendor implements Parcelable {

    /**
     * An int, unlike the long ids of the other records. Widening it would mean switching
     * writeInt/readInt to writeLong/readLong in both parcel methods at once.
     */
    private int id;
    private String contactPerson;
    private String companyName;
    private String phone;
    private String email;
    private String address;

    public InventoryVendor() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Zero because the object contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first four bytes are the int id. Every string read in the constructor depends on
        // this width staying the same.
        dest.writeInt(this.id);
        dest.writeString(this.contactPerson);
        dest.writeString(this.companyName);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.address);
    }

    public static final Creator<InventoryVendor> CREATOR = new Creator<InventoryVendor>() {
        @Override
        public InventoryVendor createFromParcel(Parcel source) {
            return new InventoryVendor(source);
        }

        @Override
        public InventoryVendor[] newArray(int size) {
            return new InventoryVendor[size];
        }
    };

    /**
     * Reads back in the exact order of writeToParcel.
     */
    protected InventoryVendor(Parcel in) {
        this.id = in.readInt();
        this.contactPerson = in.readString();
        this.companyName = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.address = in.readString();
    }
}
