/*
 * Holds a currency's id, code, sign and description, and moves them through a Parcel as one int
 * followed by three strings.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_currency.
 */
public class Currency implements Parcelable {

    private int id;
    private String code;
    /**
     * Here the sign is stored as its own field, whereas Company derives a sign by parsing its
     * currency text.
     */
    private String sign;
    private String desc;

    public Currency() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three strings may be null; writeString and readString carry a null through
        // unchanged.
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.sign);
        dest.writeString(this.desc);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    /**
     * Reads id, code, sign and desc in the order written. The three strings share one type, so
     * swapping two reads would raise no error and would only mix up the values.
     */
    protected Currency(Parcel in) {
        this.id = in.readInt();
        this.code = in.readString();
        this.sign = in.readString();
        this.desc = in.readString();
    }
}
