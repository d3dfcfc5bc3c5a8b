/*
 * Represents a gift card with its id, card number, creation time as text, a double balance, the
 * operator and a note. Identity for equals and hashCode rests on the card number alone, so two
 * instances with different ids or balances but the same number count as one key in sets and maps.
 * Parcelling writes and reads the six fields in one fixed order: long, two strings, double, two
 * strings.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_gift_card.
 */
public class GiftCard implements Parcelable {

    private long id;
    private String cardNumber;
    private String createTime;
    private double balance;
    private String operator;
    private String note;

    public GiftCard() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Cards with the same card number are the same card.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain GiftCard, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GiftCard that = (GiftCard) o;
        // Card numbers are compared through POSBean.equals; id, balance, time, operator and note
        // take no part.
        return POSBean.equals(cardNumber, that.cardNumber);
    }

    @Override
    public int hashCode() {
        // Uses only the card number, matching equals; every card with a null number hashes to 0
        // and so shares one bucket.
        return (cardNumber != null ? cardNumber.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same six values in this order; a reordering here must
        // be repeated there.
        dest.writeLong(this.id);
        dest.writeString(this.cardNumber);
        dest.writeString(this.createTime);
        dest.writeDouble(this.balance);
        dest.writeString(this.operator);
        dest.writeString(this.note);
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel source) {
            return new GiftCard(source);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };

    protected GiftCard(Parcel in) {
        this.id = in.readLong();
        this.cardNumber = in.readString();
        this.createTime = in.readString();
        this.balance = in.readDouble();
        this.operator = in.readString();
        this.note = in.readString();
    }
}
