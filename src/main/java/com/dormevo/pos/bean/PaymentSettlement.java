/*
 * Records one gateway settlement: its time, batch number, transaction count, tip and total
 * amounts, register id, gateway id and staff name. writeToParcel and the protected Parcel
 * constructor, reached through CREATOR, keep the same field order so a settlement can cross
 * Parcels. It has no id field and no clone.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_payment_settlement.
 */
public class PaymentSettlement implements Parcelable {

    /**
     * Time and batch number are held as plain strings. This class neither parses nor checks them,
     * and they stay null until set.
     */
    private String settlementTime;
    private String batchNum;
    private int numTrans;
    private double tipAmt;
    private double totalAmt;
    private String registerId;
    private int paymentGatewayId;
    private String staffName;

    /**
     * Required alongside the Parcel constructor; a settlement is otherwise filled through the
     * setters.
     */
    public PaymentSettlement() {
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public int getNumTrans() {
        return numTrans;
    }

    public void setNumTrans(int numTrans) {
        this.numTrans = numTrans;
    }

    public double getTipAmt() {
        return tipAmt;
    }

    public void setTipAmt(double tipAmt) {
        this.tipAmt = tipAmt;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public int getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, ints and doubles in the order the Parcel constructor expects, starting and
     * ending with a string. Both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.settlementTime);
        dest.writeString(this.batchNum);
        dest.writeInt(this.numTrans);
        dest.writeDouble(this.tipAmt);
        dest.writeDouble(this.totalAmt);
        dest.writeString(this.registerId);
        dest.writeInt(this.paymentGatewayId);
        dest.writeString(this.staffName);
    }

    /**
     * Android looks up this field by name to rebuild settlements from a Parcel, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<PaymentSettlement> CREATOR = new Creator<PaymentSettlement>() {
        @Override
        public PaymentSettlement createFromParcel(Parcel source) {
            return new PaymentSettlement(source);
        }

        @Override
        public PaymentSettlement[] newArray(int size) {
            return new PaymentSettlement[size];
        }
    };

    /**
     * Reads settlementTime first and staffName last, matching writeToParcel. It expects the Parcel
     * positioned at the first field.
     */
    protected PaymentSettlement(Parcel in) {
        this.settlementTime = in.readString();
        this.batchNum = in.readString();
        this.numTrans = in.readInt();
        this.tipAmt = in.readDouble();
        this.totalAmt = in.readDouble();
        this.registerId = in.readString();
        this.paymentGatewayId = in.readInt();
        this.staffName = in.readString();
    }
}
