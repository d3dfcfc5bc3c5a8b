/*
 * Carries one payment made against an order, from amounts and method through gratuity to card
 * authorisation details, and lets it pass through Android Parcels. writeToParcel flattens the
 * fields in one fixed sequence. The protected Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence, so the two lists together define a single format. clone relies
 * on that pair: it writes the object into a pooled Parcel, rewinds, and rebuilds a separate
 * instance from the bytes. Every field also has a plain getter and setter that does no checking.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_order_payment.
 */
public class OrderPayment implements Parcelable {

    /**
     * After the no-argument constructor, numeric fields start at zero and text fields at null.
     * Nothing here validates them, so an unset gift card or gateway id simply reads as zero.
     */
    private long id;
    private long orderId;
    private double amount;
    private double paidAmt;
    private double changeAmt;
    private String paymentTime;
    private String paymentMethodName;
    private int paymentMethodType;
    private String cashierName;
    private long giftCardId;
    private String gratuityName;
    private double gratuityPercentage;
    private double gratuityAmount;
    private String gratuityNote;
    private String transactionRequestId;
    private String acntLast4;
    private double authorisedAmount;
    private String authCode;
    private String cardType;
    private String cardHolder;
    private String terminalId;
    private int paymentGatewayId;

    /**
     * Needed alongside the Parcel constructor, because declaring that constructor removes Java's
     * implicit default one. Callers build a payment field by field through the setters.
     */
    public OrderPayment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPaidAmt() {
        return paidAmt;
    }

    public void setPaidAmt(double paidAmt) {
        this.paidAmt = paidAmt;
    }

    public double getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(double changeAmt) {
        this.changeAmt = changeAmt;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public int getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(int paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(long giftCardId) {
        this.giftCardId = giftCardId;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public void setGratuityName(String gratuityName) {
        this.gratuityName = gratuityName;
    }

    public double getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(double gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityNote() {
        return gratuityNote;
    }

    public void setGratuityNote(String gratuityNote) {
        this.gratuityNote = gratuityNote;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public String getAcntLast4() {
        return acntLast4;
    }

    public void setAcntLast4(String acntLast4) {
        this.acntLast4 = acntLast4;
    }

    public double getAuthorisedAmount() {
        return authorisedAmount;
    }

    public void setAuthorisedAmount(double authorisedAmount) {
        this.authorisedAmount = authorisedAmount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    /**
     * Zero reports that the flattened form holds no file descriptors; every field written is a
     * primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them, with matching
     * types: writeLong with readLong, writeDouble with readDouble, writeString with readString and
     * writeInt with readInt. Adding, removing or reordering a field here without the same change
     * there shifts every later read, so the reader loads wrong values or runs off the end. The
     * flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.orderId);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.paidAmt);
        dest.writeDouble(this.changeAmt);
        // Parcel strings may be null; a null time, name or card field is written as null and read
        // back as null.
        dest.writeString(this.paymentTime);
        dest.writeString(this.paymentMethodName);
        dest.writeInt(this.paymentMethodType);
        dest.writeString(this.cashierName);
        dest.writeLong(this.giftCardId);
        dest.writeString(this.gratuityName);
        dest.writeDouble(this.gratuityPercentage);
        dest.writeDouble(this.gratuityAmount);
        dest.writeString(this.gratuityNote);
        dest.writeString(this.transactionRequestId);
        dest.writeString(this.acntLast4);
        dest.writeDouble(this.authorisedAmount);
        dest.writeString(this.authCode);
        dest.writeString(this.cardType);
        dest.writeString(this.cardHolder);
        dest.writeString(this.terminalId);
        dest.writeInt(this.paymentGatewayId);
    }

    /**
     * Makes the copy with a Parcel round trip instead of Object.clone, so Cloneable is not
     * required and no CloneNotSupportedException can arise. Each field travels through
     * writeToParcel. Since the fields are primitives or immutable strings, the copy shares no
     * mutable state with this object.
     */
    @Override
    public OrderPayment clone() {
        Parcel p = Parcel.obtain();
        // writeValue records the class name ahead of the fields, which is how readValue later
        // finds the matching CREATOR.
        p.writeValue(this);
        // Rewinds to the start; without this, readValue would begin at the end of the data just
        // written.
        p.setDataPosition(0);
        // The class loader resolves the recorded class name. The cast holds because this object's
        // own type is what was written.
        OrderPayment object = (OrderPayment) p.readValue(OrderPayment.class.getClassLoader());
        // Returns the Parcel to the pool once the copy is built; the Parcel must not be used after
        // this.
        p.recycle();
        return object;
    }

    /**
     * Android finds this field by name when un-parcelling an OrderPayment, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel source) {
            return new OrderPayment(source);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel's order and expects the Parcel to be positioned at
     * the first field, id. It is reached through CREATOR or from a subclass.
     */
    protected OrderPayment(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.amount = in.readDouble();
        this.paidAmt = in.readDouble();
        this.changeAmt = in.readDouble();
        this.paymentTime = in.readString();
        this.paymentMethodName = in.readString();
        this.paymentMethodType = in.readInt();
        this.cashierName = in.readString();
        this.giftCardId = in.readLong();
        this.gratuityName = in.readString();
        this.gratuityPercentage = in.readDouble();
        this.gratuityAmount = in.readDouble();
        this.gratuityNote = in.readString();
        this.transactionRequestId = in.readString();
        this.acntLast4 = in.readString();
        this.authorisedAmount = in.readDouble();
        this.authCode = in.readString();
        this.cardType = in.readString();
        this.cardHolder = in.readString();
        this.terminalId = in.readString();
        this.paymentGatewayId = in.readInt();
    }
}
