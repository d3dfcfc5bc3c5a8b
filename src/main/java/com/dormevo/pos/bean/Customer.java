/*
 * Holds a customer's contact data, member type id, prepaid balance, reward points and delivery
 * fee, plus linked membership objects: a MemberType, a list of MemberGiftLog entries and three log
 * objects for rewards and prepaid changes. It declares both Java serialization and Android Parcel
 * support. On the Parcel path the plain fields go first, then each linked object through
 * writeValue, with the gift log list guarded by a marker byte. The Parcel constructor reads them
 * back in the same order, using each type's class loader.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_customer.
 */
public class Customer implements Serializable, Parcelable {

    /**
     * A long id, matching the writeLong and readLong calls in the Parcel code.
     */
    private long id;
    private String name;
    private String address1;
    private String address2;
    private String address3;
    private String zipCode;
    private String tel;
    private String email;
    /**
     * memberTypeId and memberType are set separately, and nothing in this class keeps the id in
     * step with the object.
     */
    private int memberTypeId;
    /**
     * The money and point values are doubles, parceled with writeDouble in the order
     * prepaidAmount, rewardPoint, deliveryFee.
     */
    private double prepaidAmount;
    private double rewardPoint;
    private double deliveryFee;
    private MemberType memberType;
    /**
     * May be null; thanks to the marker byte, a null list stays null and an empty list stays empty
     * after a Parcel round trip.
     */
    private List<MemberGiftLog> memberGiftLogList;
    /**
     * Two fields of the same MemberRewardLog type, told apart in the Parcel only by position:
     * payment first, then redeem.
     */
    private MemberRewardLog paymentRewardLog;
    private MemberRewardLog redeemRewardLog;
    private MemberPrepaidLog memberPrepaidLog;

    public Customer() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public double getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(double prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public List<MemberGiftLog> getMemberGiftLogList() {
        return memberGiftLogList;
    }

    public void setMemberGiftLogList(List<MemberGiftLog> memberGiftLogList) {
        this.memberGiftLogList = memberGiftLogList;
    }

    public MemberRewardLog getPaymentRewardLog() {
        return paymentRewardLog;
    }

    public void setPaymentRewardLog(MemberRewardLog paymentRewardLog) {
        this.paymentRewardLog = paymentRewardLog;
    }

    public MemberRewardLog getRedeemRewardLog() {
        return redeemRewardLog;
    }

    public void setRedeemRewardLog(MemberRewardLog redeemRewardLog) {
        this.redeemRewardLog = redeemRewardLog;
    }

    public MemberPrepaidLog getMemberPrepaidLog() {
        return memberPrepaidLog;
    }

    public void setMemberPrepaidLog(MemberPrepaidLog memberPrepaidLog) {
        this.memberPrepaidLog = memberPrepaidLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.zipCode);
        dest.writeString(this.tel);
        dest.writeString(this.email);
        dest.writeInt(this.memberTypeId);
        dest.writeDouble(this.prepaidAmount);
        dest.writeDouble(this.rewardPoint);
        dest.writeDouble(this.deliveryFee);
        // writeValue writes a type tag ahead of the value and accepts null, so a customer with no
        // member type still parcels; readValue then returns null.
        dest.writeValue(this.memberType);
        // Marker byte 0 means no list and 1 means a list follows through writeList; the reader
        // builds a list only when it sees 1.
        if (memberGiftLogList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(memberGiftLogList);
        }
        // The three log objects go last, in the order payment reward, redeem reward, prepaid, and
        // the constructor casts each readValue result in that same order.
        dest.writeValue(this.paymentRewardLog);
        dest.writeValue(this.redeemRewardLog);
        dest.writeValue(this.memberPrepaidLog);
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    protected Customer(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.zipCode = in.readString();
        this.tel = in.readString();
        this.email = in.readString();
        this.memberTypeId = in.readInt();
        this.prepaidAmount = in.readDouble();
        this.rewardPoint = in.readDouble();
        this.deliveryFee = in.readDouble();
        // The class loader lets readValue resolve the MemberType class. The cast throws
        // ClassCastException if the value at this position has another type.
        this.memberType = (MemberType) in.readValue(MemberType.class.getClassLoader());
        if (in.readByte() == 1) {
            memberGiftLogList = new ArrayList<>();
            in.readList(memberGiftLogList, MemberGiftLog.class.getClassLoader());
        } else {
            memberGiftLogList = null;
        }
        this.paymentRewardLog = (MemberRewardLog) in.readValue(MemberRewardLog.class.getClassLoader());
        this.redeemRewardLog = (MemberRewardLog) in.readValue(MemberRewardLog.class.getClassLoader());
        // The final read, matching the last writeValue in writeToParcel.
        this.memberPrepaidLog = (MemberPrepaidLog) in.readValue(MemberPrepaidLog.class.getClassLoader());
    }
}
