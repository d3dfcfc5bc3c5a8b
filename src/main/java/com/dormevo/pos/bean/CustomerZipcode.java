/*
 * Links a zip code to a city name, street name and delivery fee, and carries them with an int id
 * through a Parcel.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_customer_zipcode.
 */
public class CustomerZipcode implements Parcelable {

    private int id;
    /**
     * Held as a string, so leading zeros and letters stay exactly as entered.
     */
    private String zipCode;
    private String cityName;
    private String streetName;
    /**
     * A double with no rounding or sign check here; the value passes on exactly as set.
     */
    private double deliveryFee;

    public CustomerZipcode() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the Parcel layout: an int, three strings, then a double. The Parcel
        // constructor reads the same sequence.
        dest.writeInt(this.id);
        dest.writeString(this.zipCode);
        dest.writeString(this.cityName);
        dest.writeString(this.streetName);
        dest.writeDouble(this.deliveryFee);
    }

    public static final Creator<CustomerZipcode> CREATOR = new Creator<CustomerZipcode>() {
        @Override
        public CustomerZipcode createFromParcel(Parcel source) {
            return new CustomerZipcode(source);
        }

        @Override
        public CustomerZipcode[] newArray(int size) {
            return new CustomerZipcode[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; any string comes back null if null was written.
     */
    protected CustomerZipcode(Parcel in) {
        this.id = in.readInt();
        this.zipCode = in.readString();
        this.cityName = in.readString();
        this.streetName = in.readString();
        this.deliveryFee = in.readDouble();
    }
}
