/*
 * Holds one payment method's settings: rounding, drawer, default, enabled and tax flags, plus a
 * chosen flag for selection. Two convenience constructors cover the common fields. writeToParcel
 * and the protected Parcel constructor share one field order. clone uses that format to produce an
 * independent copy, the same way OrderPayment does.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_payment_method.
 */
public class PaymentMethod implements Parcelable {

    private int id;
    private String name;
    private int type;
    private double rounding;
    private boolean openDrawer;
    private boolean beDefault;
    private boolean enable;
    private int roundType;
    private boolean includeTax;
    /**
     * A selection mark stored with the settings. It is parcelled too, so a clone keeps the
     * original's chosen state.
     */
    private boolean chosen;

    public PaymentMethod() {
    }

    /**
     * Leaves rounding and roundType at zero and includeTax and chosen at false; a caller needing
     * those must set them afterwards.
     */
    public PaymentMethod(int id, String name, int type, boolean openDrawer, boolean enable, boolean beDefault) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.openDrawer = openDrawer;
        this.enable = enable;
        this.beDefault = beDefault;
    }

    /**
     * Same as the six-argument constructor but also sets includeTax; rounding, roundType and
     * chosen still keep their defaults.
     */
    public PaymentMethod(int id, String name, int type, boolean openDrawer, boolean enable, boolean beDefault, boolean includeTax) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.openDrawer = openDrawer;
        this.enable = enable;
        this.beDefault = beDefault;
        this.includeTax = includeTax;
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

    public double getRounding() {
        return rounding;
    }

    public void setRounding(double rounding) {
        this.rounding = rounding;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public boolean isBeDefault() {
        return beDefault;
    }

    public void setBeDefault(boolean beDefault) {
        this.beDefault = beDefault;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRoundType() {
        return roundType;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    public boolean isIncludeTax() {
        return includeTax;
    }

    public void setIncludeTax(boolean includeTax) {
        this.includeTax = includeTax;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor: id, name, type, rounding, three flags,
     * roundType, then includeTax and chosen. Inserting a field in one place only misreads
     * everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeDouble(this.rounding);
        dest.writeByte(openDrawer ? (byte) 1 : (byte) 0);
        dest.writeByte(beDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.roundType);
        dest.writeByte(includeTax ? (byte) 1 : (byte) 0);
        dest.writeByte(chosen ? (byte) 1 : (byte) 0);
    }

    /**
     * The Parcel round trip copies every field, including chosen. Changing the copy's selection or
     * settings leaves the original untouched.
     */
    @Override
    public PaymentMethod clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        PaymentMethod object = (PaymentMethod) p.readValue(PaymentMethod.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel's order, treating any non-zero flag byte as true.
     */
    protected PaymentMethod(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.rounding = in.readDouble();
        this.openDrawer = in.readByte() != 0;
        this.beDefault = in.readByte() != 0;
        this.enable = in.readByte() != 0;
        this.roundType = in.readInt();
        this.includeTax = in.readByte() != 0;
        this.chosen = in.readByte() != 0;
    }
}
