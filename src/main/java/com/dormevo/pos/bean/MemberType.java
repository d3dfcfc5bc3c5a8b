/*
 * Describes a member type: its id, name, discount and member price ids, prepaid and reward flags,
 * reward point unit and a Discount object. Equality and hashing use the id alone. The object can
 * move by Java serialization or by an Android Parcel, where the Discount goes in as a tagged value
 * so it may be null.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of rest_member_type.
 */
public class MemberType implements Serializable, Parcelable {

    private int id;
    private String name;
    /**
     * Only an id; the discount field below is set on its own, and nothing here keeps the two
     * matching.
     */
    private int discountId;
    private int memberPriceId;
    private boolean isPrepaid;
    private boolean isReward;
    private double rewardPointUnit;
    /**
     * Java serialization of a MemberType also serializes this object when it is set, so Discount
     * has to be Serializable for that to work.
     */
    private Discount discount;

    public MemberType() {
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

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public int getMemberPriceId() {
        return memberPriceId;
    }

    public void setMemberPriceId(int memberPriceId) {
        this.memberPriceId = memberPriceId;
    }

    public boolean getIsPrepaid() {
        return isPrepaid;
    }

    public void setIsPrepaid(boolean isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public boolean getIsReward() {
        return isReward;
    }

    public void setIsReward(boolean isReward) {
        this.isReward = isReward;
    }

    public double getRewardPointUnit() {
        return rewardPointUnit;
    }

    public void setRewardPointUnit(double rewardPointUnit) {
        this.rewardPointUnit = rewardPointUnit;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    /**
     * The same type by id, whatever its name, so an edited type finds itself in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MemberType that = (MemberType) o;
        return id == that.id;
    }

    /**
     * Returns the id itself, matching equals. For example, id 7 hashes to 7, and two new types
     * that both still have id 0 are equal and collide.
     */
    @Override
    public int hashCode() {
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
        dest.writeInt(this.discountId);
        dest.writeInt(this.memberPriceId);
        dest.writeByte(isPrepaid ? (byte) 1 : (byte) 0);
        dest.writeByte(isReward ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.rewardPointUnit);
        // writeValue stores a type tag before the value, so a null discount is written and read
        // back as null; a non-null one must be a type that Parcel.writeValue accepts.
        dest.writeValue(this.discount);
    }

    public static final Creator<MemberType> CREATOR = new Creator<MemberType>() {
        @Override
        public MemberType createFromParcel(Parcel source) {
            return new MemberType(source);
        }

        @Override
        public MemberType[] newArray(int size) {
            return new MemberType[size];
        }
    };

    protected MemberType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.discountId = in.readInt();
        this.memberPriceId = in.readInt();
        this.isPrepaid = in.readByte() != 0;
        this.isReward = in.readByte() != 0;
        this.rewardPointUnit = in.readDouble();
        // Reads the tagged value with Discount's class loader so its class can be found, then
        // casts it; this read is last to match its place in writeToParcel.
        this.discount = (Discount) in.readValue(Discount.class.getClassLoader());
    }
}
