/*
 * Holds one payment gateway's settings: id, name, type, url, authentication key, register id and
 * an enabled flag. writeToParcel and the protected Parcel constructor, reached through CREATOR,
 * share one field order so an instance can cross Parcels. Unlike the other parcelled beans here,
 * it has no clone.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_payment_gateway.
 */
public class PaymentGateway implements Parcelable {

    private int id;
    private String name;
    private int type;
    private String url;
    private String authenticationKey;
    private String registerId;
    /**
     * Defaults to false, so a gateway built with the no-argument constructor starts disabled.
     */
    private boolean enable;

    public PaymentGateway() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The key and the other
     * strings go out as possibly null Parcel strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.authenticationKey);
        dest.writeString(this.registerId);
        // The flag is written as byte 1 or 0 and read back as non-zero.
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PaymentGateway> CREATOR = new Creator<PaymentGateway>() {
        @Override
        public PaymentGateway createFromParcel(Parcel source) {
            return new PaymentGateway(source);
        }

        @Override
        public PaymentGateway[] newArray(int size) {
            return new PaymentGateway[size];
        }
    };

    /**
     * Reads in writeToParcel's order, starting with the int id. It expects the Parcel positioned
     * at that first field.
     */
    protected PaymentGateway(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.authenticationKey = in.readString();
        this.registerId = in.readString();
        this.enable = in.readByte() != 0;
    }
}
