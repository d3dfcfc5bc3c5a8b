/*
 * Holds one reservation: name, phone, email and notes, a guest number, table id and name, reserved
 * date and time as strings, a status code and an optional Customer. It can use Java serialization
 * or be written to a Parcel. clone uses the Parcel round trip to make the copy that equals later
 * compares against, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_reservation.
 */
public class Reservation implements Serializable, Parcelable {

    private int id;
    private String name;
    private String phone;
    private String email;
    private String notes;
    private int guestNumber;
    private int tableId;
    private String tableName;
    private String reservedDate;
    private String reservedTime;
    private int status;
    private Customer customer;

    public Reservation() {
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(int guestNumber) {
        this.guestNumber = guestNumber;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getReservedDate() {
        return reservedDate;
    }

    public void setReservedDate(String reservedDate) {
        this.reservedDate = reservedDate;
    }

    public String getReservedTime() {
        return reservedTime;
    }

    public void setReservedTime(String reservedTime) {
        this.reservedTime = reservedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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
        Reservation that = (Reservation) o;
        // Compares the eleven plain fields but not the customer, so two reservations that differ
        // only in their Customer count as equal.
        return id == that.id
                && POSBean.equals(name, that.name)
                && POSBean.equals(phone, that.phone)
                && POSBean.equals(email, that.email)
                && POSBean.equals(notes, that.notes)
                && guestNumber == that.guestNumber
                && tableId == that.tableId
                && POSBean.equals(tableName, that.tableName)
                && POSBean.equals(reservedDate, that.reservedDate)
                && POSBean.equals(reservedTime, that.reservedTime)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // Returns id directly. Since equals requires matching ids, equal reservations always share
        // a hash code.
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
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.notes);
        dest.writeInt(this.guestNumber);
        dest.writeInt(this.tableId);
        dest.writeString(this.tableName);
        dest.writeString(this.reservedDate);
        dest.writeString(this.reservedTime);
        dest.writeInt(this.status);
        // writeValue tags the customer with its type, so a null customer is written as a tag alone
        // and read back as null.
        dest.writeValue(this.customer);
    }

    /**
     * Writes this reservation into a fresh Parcel and rewinds it with setDataPosition(0) so the
     * read starts at the first byte. It then reads a new Reservation through CREATOR and recycles
     * the parcel once the copy exists.
     */
    @Override
    public Reservation clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        Reservation object = (Reservation) p.readValue(Reservation.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    /**
     * CREATOR calls this constructor, which reads the twelve values in writeToParcel's order. For
     * example, moving the guestNumber read after tableId would silently swap the two ints.
     */
    protected Reservation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.notes = in.readString();
        this.guestNumber = in.readInt();
        this.tableId = in.readInt();
        this.tableName = in.readString();
        this.reservedDate = in.readString();
        this.reservedTime = in.readString();
        this.status = in.readInt();
        // Customer's class loader lets readValue find the class stored ahead of the fields, and
        // the cast needs that value to be a Customer or null.
        this.customer = (Customer) in.readValue(Customer.class.getClassLoader());
    }
}
