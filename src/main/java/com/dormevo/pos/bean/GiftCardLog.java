/*
 * Records one transaction against a gift card: its time as text, an int type code, the amount, the
 * balance, the long giftCardId, an in/out flag, a note and the operator. The class only stores
 * these values; it does not derive balance from amount, so callers set both. Its eight fields
 * travel through a Parcel in one fixed order, with the boolean sent as a byte.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_gift_card_log.
 */
public class GiftCardLog implements Parcelable {

    private String transactionTime;
    private int transactionType;
    /**
     * Stored as given, with no sign or range check; a refund or top-up is recorded however the
     * caller encodes it.
     */
    private double amount;
    /**
     * Independent of amount: after setAmount(20), getBalance still returns its last set value, 0
     * on a new instance.
     */
    private double balance;
    private long giftCardId;
    private boolean payInOut;
    private String note;
    private String operator;

    public GiftCardLog() {
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(long giftCardId) {
        this.giftCardId = giftCardId;
    }

    public boolean isPayInOut() {
        return payInOut;
    }

    public void setPayInOut(boolean payInOut) {
        this.payInOut = payInOut;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is string, int, two doubles, long, byte, two strings; the Parcel constructor must
        // read exactly this sequence.
        dest.writeString(this.transactionTime);
        dest.writeInt(this.transactionType);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.balance);
        dest.writeLong(this.giftCardId);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(payInOut ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        dest.writeString(this.operator);
    }

    public static final Creator<GiftCardLog> CREATOR = new Creator<GiftCardLog>() {
        @Override
        public GiftCardLog createFromParcel(Parcel source) {
            return new GiftCardLog(source);
        }

        @Override
        public GiftCardLog[] newArray(int size) {
            return new GiftCardLog[size];
        }
    };

    protected GiftCardLog(Parcel in) {
        this.transactionTime = in.readString();
        this.transactionType = in.readInt();
        this.amount = in.readDouble();
        this.balance = in.readDouble();
        this.giftCardId = in.readLong();
        // Any nonzero byte reads as true, so only a 0 gives false.
        this.payInOut = in.readByte() != 0;
        this.note = in.readString();
        this.operator = in.readString();
    }
}
