/*
 * Holds one company's settings: contact details, three named tax values, flags on how item prices,
 * service, delivery and discounts relate to tax, a service fee id and include flag per order type,
 * currency and exchange data, decimal places, two time strings and gratuity settings. Callers set
 * and read fields through plain accessors; getCurrencySign is the one method that derives a value,
 * pulling a sign out of the currency text. The object crosses Android component boundaries as a
 * Parcel, so writeToParcel and the Parcel constructor must list the fields in the same order and
 * with the same types.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_company.
 */
public class Company implements Parcelable {

    /**
     * An int id here, unlike the long ids of Category and Customer; the Parcel code uses writeInt
     * and readInt for it, so changing its type means changing both places.
     */
    private int id;
    private String name;
    private String address1;
    private String address2;
    private String tel;
    private String email;
    /**
     * Each of the three tax slots pairs a double value with a display name; slots left unset keep
     * the default 0 and null given by the no-arg constructor.
     */
    private double tax1;
    private String tax1Name;
    private double tax2;
    private String tax2Name;
    private double tax3;
    private String tax3Name;
    /**
     * This class only stores these four tax flags; nothing in it applies them to a price.
     */
    private boolean itemPriceIncludeTax;
    private boolean serviceAfterTax;
    private boolean deliveryAfterTax;
    private boolean discountAfterTax;
    private String taxNumber;
    /**
     * Service fee settings come in pairs per order type, an int id followed by a boolean include
     * flag. The Parcel keeps that alternating order: dine-in, take-out, delivery, then bar tab.
     */
    private int serviceFeeIdDineIn;
    private boolean includeServiceFeeDineIn;
    private int serviceFeeIdTakeOut;
    private boolean includeServiceFeeTakeOut;
    private int serviceFeeIdDelivery;
    private boolean includeServiceFeeDelivery;
    private int serviceFeeIdBarTab;
    private boolean includeServiceFeeBarTab;
    /**
     * currency holds text with the sign in parentheses, which is the form getCurrencySign parses.
     * foreignCurrency and exchangeRate are kept alongside it, and no conversion happens in this
     * class.
     */
    private String currency;
    private String foreignCurrency;
    private double exchangeRate;
    /**
     * currencyPosition and decimalPlace are plain ints, and this class checks neither against any
     * range.
     */
    private int currencyPosition;
    private int decimalPlace;
    /**
     * Times are kept as strings in whatever format the caller supplies; nothing here parses them.
     */
    private String timeIn;
    private String timeOut;
    /**
     * taxEnable and gratuityEnable are stored apart from the tax and gratuity values, so turning a
     * flag off leaves those values intact.
     */
    private boolean taxEnable;
    private boolean gratuityEnable;
    /**
     * Three gratuity percentage choices, held as doubles and parceled last in the order 1, 2, 3.
     */
    private double gratuityPercentage1;
    private double gratuityPercentage2;
    private double gratuityPercentage3;

    public Company() {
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

    public double getTax1() {
        return tax1;
    }

    /**
     * Any double is accepted, including a negative one; the setter does no range check.
     */
    public void setTax1(double tax1) {
        this.tax1 = tax1;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public double getTax2() {
        return tax2;
    }

    public void setTax2(double tax2) {
        this.tax2 = tax2;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax3() {
        return tax3;
    }

    public void setTax3(double tax3) {
        this.tax3 = tax3;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    public boolean isItemPriceIncludeTax() {
        return itemPriceIncludeTax;
    }

    public void setItemPriceIncludeTax(boolean itemPriceIncludeTax) {
        this.itemPriceIncludeTax = itemPriceIncludeTax;
    }

    public boolean isServiceAfterTax() {
        return serviceAfterTax;
    }

    public void setServiceAfterTax(boolean serviceAfterTax) {
        this.serviceAfterTax = serviceAfterTax;
    }

    public boolean isDeliveryAfterTax() {
        return deliveryAfterTax;
    }

    public void setDeliveryAfterTax(boolean deliveryAfterTax) {
        this.deliveryAfterTax = deliveryAfterTax;
    }

    public boolean isDiscountAfterTax() {
        return discountAfterTax;
    }

    public void setDiscountAfterTax(boolean discountAfterTax) {
        this.discountAfterTax = discountAfterTax;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public int getServiceFeeIdDineIn() {
        return serviceFeeIdDineIn;
    }

    public void setServiceFeeIdDineIn(int serviceFeeIdDineIn) {
        this.serviceFeeIdDineIn = serviceFeeIdDineIn;
    }

    public boolean isIncludeServiceFeeDineIn() {
        return includeServiceFeeDineIn;
    }

    public void setIncludeServiceFeeDineIn(boolean includeServiceFeeDineIn) {
        this.includeServiceFeeDineIn = includeServiceFeeDineIn;
    }

    public int getServiceFeeIdTakeOut() {
        return serviceFeeIdTakeOut;
    }

    public void setServiceFeeIdTakeOut(int serviceFeeIdTakeOut) {
        this.serviceFeeIdTakeOut = serviceFeeIdTakeOut;
    }

    public boolean isIncludeServiceFeeTakeOut() {
        return includeServiceFeeTakeOut;
    }

    public void setIncludeServiceFeeTakeOut(boolean includeServiceFeeTakeOut) {
        this.includeServiceFeeTakeOut = includeServiceFeeTakeOut;
    }

    public int getServiceFeeIdDelivery() {
        return serviceFeeIdDelivery;
    }

    public void setServiceFeeIdDelivery(int serviceFeeIdDelivery) {
        this.serviceFeeIdDelivery = serviceFeeIdDelivery;
    }

    public boolean isIncludeServiceFeeDelivery() {
        return includeServiceFeeDelivery;
    }

    public void setIncludeServiceFeeDelivery(boolean includeServiceFeeDelivery) {
        this.includeServiceFeeDelivery = includeServiceFeeDelivery;
    }

    public int getServiceFeeIdBarTab() {
        return serviceFeeIdBarTab;
    }

    public void setServiceFeeIdBarTab(int serviceFeeIdBarTab) {
        this.serviceFeeIdBarTab = serviceFeeIdBarTab;
    }

    public boolean isIncludeServiceFeeBarTab() {
        return includeServiceFeeBarTab;
    }

    public void setIncludeServiceFeeBarTab(boolean includeServiceFeeBarTab) {
        this.includeServiceFeeBarTab = includeServiceFeeBarTab;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Stored exactly as given; nothing in this class multiplies by it.
     */
    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public int getCurrencyPosition() {
        return currencyPosition;
    }

    public void setCurrencyPosition(int currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isTaxEnable() {
        return taxEnable;
    }

    public void setTaxEnable(boolean taxEnable) {
        this.taxEnable = taxEnable;
    }

    public boolean isGratuityEnable() {
        return gratuityEnable;
    }

    public void setGratuityEnable(boolean gratuityEnable) {
        this.gratuityEnable = gratuityEnable;
    }

    public double getGratuityPercentage1() {
        return gratuityPercentage1;
    }

    public void setGratuityPercentage1(double gratuityPercentage1) {
        this.gratuityPercentage1 = gratuityPercentage1;
    }

    public double getGratuityPercentage2() {
        return gratuityPercentage2;
    }

    public void setGratuityPercentage2(double gratuityPercentage2) {
        this.gratuityPercentage2 = gratuityPercentage2;
    }

    public double getGratuityPercentage3() {
        return gratuityPercentage3;
    }

    public void setGratuityPercentage3(double gratuityPercentage3) {
        this.gratuityPercentage3 = gratuityPercentage3;
    }

    /**
     * The sign within the parentheses of currency, which reads like "USD($)".
     */
    public String getCurrencySign() {
        // Null would throw on indexOf. Empty text gives -1 from both indexOf calls, and
        // substring(0, -1) would throw. Both cases therefore return an empty sign.
        if (currency == null || currency.isEmpty()) {
            return "";
        }
        // Takes the text between the first "(" and the first ")". For "GBP(£)", "(" is at index 3
        // and ")" at 5, so substring(4, 5) yields "£". The text must contain a ")" at or after the
        // "(": without one the end index is -1 and substring throws
        // StringIndexOutOfBoundsException.
        return currency.substring(currency.indexOf("(") + 1, currency.indexOf(")"));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout, and the Parcel constructor reads in exactly
        // this sequence. A new field must go in at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.tel);
        dest.writeString(this.email);
        dest.writeDouble(this.tax1);
        dest.writeString(this.tax1Name);
        dest.writeDouble(this.tax2);
        dest.writeString(this.tax2Name);
        dest.writeDouble(this.tax3);
        dest.writeString(this.tax3Name);
        // Booleans go out as single bytes, 1 for true and 0 for false, through writeByte.
        dest.writeByte(itemPriceIncludeTax ? (byte) 1 : (byte) 0);
        dest.writeByte(serviceAfterTax ? (byte) 1 : (byte) 0);
        dest.writeByte(deliveryAfterTax ? (byte) 1 : (byte) 0);
        dest.writeByte(discountAfterTax ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxNumber);
        dest.writeInt(this.serviceFeeIdDineIn);
        dest.writeByte(includeServiceFeeDineIn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serviceFeeIdTakeOut);
        dest.writeByte(includeServiceFeeTakeOut ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serviceFeeIdDelivery);
        dest.writeByte(includeServiceFeeDelivery ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serviceFeeIdBarTab);
        dest.writeByte(includeServiceFeeBarTab ? (byte) 1 : (byte) 0);
        // These strings may be null; writeString records a null and readString hands it back as
        // null.
        dest.writeString(this.currency);
        dest.writeString(this.foreignCurrency);
        dest.writeDouble(this.exchangeRate);
        dest.writeInt(this.currencyPosition);
        dest.writeInt(this.decimalPlace);
        dest.writeString(this.timeIn);
        dest.writeString(this.timeOut);
        dest.writeByte(taxEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(gratuityEnable ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.gratuityPercentage1);
        dest.writeDouble(this.gratuityPercentage2);
        dest.writeDouble(this.gratuityPercentage3);
    }

    /**
     * The framework finds this static field by name when unparceling; newArray returns an array of
     * nulls for the caller to fill.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. An order or type mismatch would shift every later
     * value, for example reading a double where an int was written.
     */
    protected Company(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.tel = in.readString();
        this.email = in.readString();
        this.tax1 = in.readDouble();
        this.tax1Name = in.readString();
        this.tax2 = in.readDouble();
        this.tax2Name = in.readString();
        this.tax3 = in.readDouble();
        this.tax3Name = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.itemPriceIncludeTax = in.readByte() != 0;
        this.serviceAfterTax = in.readByte() != 0;
        this.deliveryAfterTax = in.readByte() != 0;
        this.discountAfterTax = in.readByte() != 0;
        this.taxNumber = in.readString();
        this.serviceFeeIdDineIn = in.readInt();
        this.includeServiceFeeDineIn = in.readByte() != 0;
        this.serviceFeeIdTakeOut = in.readInt();
        this.includeServiceFeeTakeOut = in.readByte() != 0;
        this.serviceFeeIdDelivery = in.readInt();
        this.includeServiceFeeDelivery = in.readByte() != 0;
        this.serviceFeeIdBarTab = in.readInt();
        this.includeServiceFeeBarTab = in.readByte() != 0;
        this.currency = in.readString();
        this.foreignCurrency = in.readString();
        this.exchangeRate = in.readDouble();
        this.currencyPosition = in.readInt();
        this.decimalPlace = in.readInt();
        this.timeIn = in.readString();
        this.timeOut = in.readString();
        // The two enable flags and the three gratuity percentages are read last, the same tail
        // that writeToParcel ends with.
        this.taxEnable = in.readByte() != 0;
        this.gratuityEnable = in.readByte() != 0;
        this.gratuityPercentage1 = in.readDouble();
        this.gratuityPercentage2 = in.readDouble();
        this.gratuityPercentage3 = in.readDouble();
    }
}
