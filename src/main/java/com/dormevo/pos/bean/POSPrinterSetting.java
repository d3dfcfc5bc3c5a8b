/*
 * Holds per-printer layout options on top of the fields PrinterSetting keeps: mostly on/off
 * display flags, plus print type, paper height, header, footer, language and image names.
 * writeToParcel lets the parent write its part first and then appends this class's fields. The
 * Parcel constructor calls super(in) and reads in that same order, so the parent's sequence
 * followed by this one forms a single format. clone rebuilds an independent instance from that
 * format through a pooled Parcel and CREATOR. getBitmapWidth and getBitmapHeight turn millimetre
 * sizes into dot counts at 8 dots per millimetre.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;

/**
 * A row of rest_printer.
 */
public class POSPrinterSetting extends PrinterSetting {

    /**
     * Kept as a raw int and passed through unchanged; this class never branches on it.
     */
    private int printType;
    /**
     * Paper height in millimetres, scaled to dots by getBitmapHeight.
     */
    private int paperHeight;
    /**
     * Each display flag is false until set, so a fresh instance hides every optional part.
     */
    private boolean displayTableName;
    private boolean displayStaffName;
    private boolean displayOrderNumber;
    private boolean displayInvoiceNumber;
    private boolean displayOrderTime;
    private boolean displayTaxNumber;
    private boolean enableTipGuide;
    private boolean displayBarCode;
    private boolean labelFormat;
    private boolean printSeparate;
    private boolean displayGuestNumber;
    private boolean displayBothNames;
    private boolean displayCategoryName;
    private boolean displayItemZeroPrice;
    /**
     * Text settings start as null and are parcelled as possibly null strings.
     */
    private String logoName;
    private String header;
    private String footer;
    private String lang;
    private String bottomImageName;
    private boolean allWifiEnable;
    private boolean displayKitchenAmount;
    private boolean displayCustomerName;
    private boolean displayCustomerDetail;
    private boolean displayQtyBeforeItem;
    private boolean displayOrderPrice;
    private boolean displayCustomer;
    private boolean displayItemQty;
    private boolean displaySinglePrice;
    private boolean displayTotalQty;
    private boolean displaySequence;
    private boolean displayKitchenNote;

    /**
     * Required alongside the Parcel constructor, which would otherwise be the only constructor;
     * callers fill the settings through the setters.
     */
    public POSPrinterSetting() {
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public boolean isDisplayTableName() {
        return displayTableName;
    }

    public void setDisplayTableName(boolean displayTableName) {
        this.displayTableName = displayTableName;
    }

    public boolean isDisplayStaffName() {
        return displayStaffName;
    }

    public void setDisplayStaffName(boolean displayStaffName) {
        this.displayStaffName = displayStaffName;
    }

    public boolean isDisplayOrderNumber() {
        return displayOrderNumber;
    }

    public void setDisplayOrderNumber(boolean displayOrderNumber) {
        this.displayOrderNumber = displayOrderNumber;
    }

    public boolean isDisplayInvoiceNumber() {
        return displayInvoiceNumber;
    }

    public void setDisplayInvoiceNumber(boolean displayInvoiceNumber) {
        this.displayInvoiceNumber = displayInvoiceNumber;
    }

    public boolean isDisplayOrderTime() {
        return displayOrderTime;
    }

    public void setDisplayOrderTime(boolean displayOrderTime) {
        this.displayOrderTime = displayOrderTime;
    }

    public boolean isDisplayTaxNumber() {
        return displayTaxNumber;
    }

    public void setDisplayTaxNumber(boolean displayTaxNumber) {
        this.displayTaxNumber = displayTaxNumber;
    }

    public boolean isEnableTipGuide() {
        return enableTipGuide;
    }

    public void setEnableTipGuide(boolean enableTipGuide) {
        this.enableTipGuide = enableTipGuide;
    }

    public boolean isDisplayBarCode() {
        return displayBarCode;
    }

    public void setDisplayBarCode(boolean displayBarCode) {
        this.displayBarCode = displayBarCode;
    }

    public boolean isLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(boolean labelFormat) {
        this.labelFormat = labelFormat;
    }

    public boolean isPrintSeparate() {
        return printSeparate;
    }

    public void setPrintSeparate(boolean printSeparate) {
        this.printSeparate = printSeparate;
    }

    public boolean isDisplayGuestNumber() {
        return displayGuestNumber;
    }

    public void setDisplayGuestNumber(boolean displayGuestNumber) {
        this.displayGuestNumber = displayGuestNumber;
    }

    public boolean isDisplayBothNames() {
        return displayBothNames;
    }

    public void setDisplayBothNames(boolean displayBothNames) {
        this.displayBothNames = displayBothNames;
    }

    public boolean isDisplayCategoryName() {
        return displayCategoryName;
    }

    public void setDisplayCategoryName(boolean displayCategoryName) {
        this.displayCategoryName = displayCategoryName;
    }

    public boolean isDisplayItemZeroPrice() {
        return displayItemZeroPrice;
    }

    public void setDisplayItemZeroPrice(boolean displayItemZeroPrice) {
        this.displayItemZeroPrice = displayItemZeroPrice;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getBottomImageName() {
        return bottomImageName;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }

    public boolean isAllWifiEnable() {
        return allWifiEnable;
    }

    public void setAllWifiEnable(boolean allWifiEnable) {
        this.allWifiEnable = allWifiEnable;
    }

    public boolean isDisplayKitchenAmount() {
        return displayKitchenAmount;
    }

    public void setDisplayKitchenAmount(boolean displayKitchenAmount) {
        this.displayKitchenAmount = displayKitchenAmount;
    }

    public boolean isDisplayCustomerName() {
        return displayCustomerName;
    }

    public void setDisplayCustomerName(boolean displayCustomerName) {
        this.displayCustomerName = displayCustomerName;
    }

    public boolean isDisplayCustomerDetail() {
        return displayCustomerDetail;
    }

    public void setDisplayCustomerDetail(boolean displayCustomerDetail) {
        this.displayCustomerDetail = displayCustomerDetail;
    }

    public boolean isDisplayQtyBeforeItem() {
        return displayQtyBeforeItem;
    }

    public void setDisplayQtyBeforeItem(boolean displayQtyBeforeItem) {
        this.displayQtyBeforeItem = displayQtyBeforeItem;
    }

    public boolean isDisplayOrderPrice() {
        return displayOrderPrice;
    }

    public void setDisplayOrderPrice(boolean displayOrderPrice) {
        this.displayOrderPrice = displayOrderPrice;
    }

    public boolean isDisplayCustomer() {
        return displayCustomer;
    }

    public void setDisplayCustomer(boolean displayCustomer) {
        this.displayCustomer = displayCustomer;
    }

    public boolean isDisplayItemQty() {
        return displayItemQty;
    }

    public void setDisplayItemQty(boolean displayItemQty) {
        this.displayItemQty = displayItemQty;
    }

    public boolean isDisplaySinglePrice() {
        return displaySinglePrice;
    }

    public void setDisplaySinglePrice(boolean displaySinglePrice) {
        this.displaySinglePrice = displaySinglePrice;
    }

    public boolean isDisplayTotalQty() {
        return displayTotalQty;
    }

    public void setDisplayTotalQty(boolean displayTotalQty) {
        this.displayTotalQty = displayTotalQty;
    }

    /**
     * The page width in dots: the paper width of the settings page is in millimetres, at 8 dots a
     * millimetre (48 gives 384, 72 gives 576).
     */
    public int getBitmapWidth() {
        return getPaperWidth() * 8;
    }

    /**
     * Scales paper height to dots the same way getBitmapWidth scales width. A height of 100 gives
     * 800, and a height left at zero gives zero.
     */
    public int getBitmapHeight() {
        return getPaperHeight() * 8;
    }

    public boolean isDisplaySequence() {
        return displaySequence;
    }

    public void setDisplaySequence(boolean displaySequence) {
        this.displaySequence = displaySequence;
    }

    public boolean isDisplayKitchenNote() {
        return displayKitchenNote;
    }

    public void setDisplayKitchenNote(boolean displayKitchenNote) {
        this.displayKitchenNote = displayKitchenNote;
    }

    /**
     * Together with the Parcel constructor, this defines the byte layout. Both must list fields in
     * the same order, and both must handle the parent's fields first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because super(in) consumes them first when reading. Moving
        // this call would misalign every field after it.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.printType);
        dest.writeInt(this.paperHeight);
        // Each boolean takes one byte, 1 for true and 0 for false, read back with readByte() != 0.
        dest.writeByte(displayTableName ? (byte) 1 : (byte) 0);
        dest.writeByte(displayStaffName ? (byte) 1 : (byte) 0);
        dest.writeByte(displayOrderNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(displayInvoiceNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(displayOrderTime ? (byte) 1 : (byte) 0);
        dest.writeByte(displayTaxNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(enableTipGuide ? (byte) 1 : (byte) 0);
        dest.writeByte(displayBarCode ? (byte) 1 : (byte) 0);
        dest.writeByte(labelFormat ? (byte) 1 : (byte) 0);
        dest.writeByte(printSeparate ? (byte) 1 : (byte) 0);
        dest.writeByte(displayGuestNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(displayBothNames ? (byte) 1 : (byte) 0);
        dest.writeByte(displayCategoryName ? (byte) 1 : (byte) 0);
        dest.writeByte(displayItemZeroPrice ? (byte) 1 : (byte) 0);
        // The five strings sit between the two runs of boolean flags. The reader must keep this
        // interleaving, not group the fields by type.
        dest.writeString(this.logoName);
        dest.writeString(this.header);
        dest.writeString(this.footer);
        dest.writeString(this.lang);
        dest.writeString(this.bottomImageName);
        // A second run of flags follows the strings. New fields must be appended in the same place
        // on both sides.
        dest.writeByte(allWifiEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(displayKitchenAmount ? (byte) 1 : (byte) 0);
        dest.writeByte(displayCustomerName ? (byte) 1 : (byte) 0);
        dest.writeByte(displayCustomerDetail ? (byte) 1 : (byte) 0);
        dest.writeByte(displayQtyBeforeItem ? (byte) 1 : (byte) 0);
        dest.writeByte(displayOrderPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(displayCustomer ? (byte) 1 : (byte) 0);
        dest.writeByte(displayItemQty ? (byte) 1 : (byte) 0);
        dest.writeByte(displaySinglePrice ? (byte) 1 : (byte) 0);
        dest.writeByte(displayTotalQty ? (byte) 1 : (byte) 0);
        dest.writeByte(displaySequence ? (byte) 1 : (byte) 0);
        // displayKitchenNote is the last value written, and the constructor likewise reads it
        // last.
        dest.writeByte(displayKitchenNote ? (byte) 1 : (byte) 0);
    }

    /**
     * Copies through a Parcel round trip, as OrderPayment does. Fields of both this class and
     * PrinterSetting are carried, because writeToParcel delegates to the parent first.
     */
    @Override
    public POSPrinterSetting clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        // readValue uses the class name recorded by writeValue to find this class's CREATOR. That
        // yields a POSPrinterSetting, so the cast holds.
        POSPrinterSetting object = (POSPrinterSetting) p.readValue(POSPrinterSetting.class.getClassLoader());
        p.recycle();
        return object;
    }

    /**
     * Declared on this class so that un-parcelling builds a POSPrinterSetting, with the parent's
     * part still read through super(in).
     */
    public static final Creator<POSPrinterSetting> CREATOR = new Creator<POSPrinterSetting>() {
        @Override
        public POSPrinterSetting createFromParcel(Parcel source) {
            return new POSPrinterSetting(source);
        }

        @Override
        public POSPrinterSetting[] newArray(int size) {
            return new POSPrinterSetting[size];
        }
    };

    /**
     * Mirrors writeToParcel: parent fields, then printType and paperHeight, the first flag run,
     * the five strings, and the second flag run.
     */
    protected POSPrinterSetting(Parcel in) {
        // Must come first so the Parcel position sits just past the parent's fields when this
        // class starts reading.
        super(in);
        this.printType = in.readInt();
        this.paperHeight = in.readInt();
        // Any non-zero byte reads as true, though writeToParcel only ever writes 1 or 0.
        this.displayTableName = in.readByte() != 0;
        this.displayStaffName = in.readByte() != 0;
        this.displayOrderNumber = in.readByte() != 0;
        this.displayInvoiceNumber = in.readByte() != 0;
        this.displayOrderTime = in.readByte() != 0;
        this.displayTaxNumber = in.readByte() != 0;
        this.enableTipGuide = in.readByte() != 0;
        this.displayBarCode = in.readByte() != 0;
        this.labelFormat = in.readByte() != 0;
        this.printSeparate = in.readByte() != 0;
        this.displayGuestNumber = in.readByte() != 0;
        this.displayBothNames = in.readByte() != 0;
        this.displayCategoryName = in.readByte() != 0;
        this.displayItemZeroPrice = in.readByte() != 0;
        // Reads the strings back in the order logoName, header, footer, lang, bottomImageName,
        // exactly as written.
        this.logoName = in.readString();
        this.header = in.readString();
        this.footer = in.readString();
        this.lang = in.readString();
        this.bottomImageName = in.readString();
        // The second flag run resumes after the strings, in the same order writeToParcel used.
        this.allWifiEnable = in.readByte() != 0;
        this.displayKitchenAmount = in.readByte() != 0;
        this.displayCustomerName = in.readByte() != 0;
        this.displayCustomerDetail = in.readByte() != 0;
        this.displayQtyBeforeItem = in.readByte() != 0;
        this.displayOrderPrice = in.readByte() != 0;
        this.displayCustomer = in.readByte() != 0;
        this.displayItemQty = in.readByte() != 0;
        this.displaySinglePrice = in.readByte() != 0;
        this.displayTotalQty = in.readByte() != 0;
        this.displaySequence = in.readByte() != 0;
        this.displayKitchenNote = in.readByte() != 0;
    }
}
