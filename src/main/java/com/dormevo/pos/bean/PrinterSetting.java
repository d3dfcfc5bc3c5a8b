/*
 * Holds one printer's configuration: a name, ip and port, hosting ip, service, Bluetooth and USB
 * names, model, connection and printer type codes, paper width, font size, four margins, a print
 * count, four on/off flags and four comm strings. Every field has a getter and setter except
 * printerTypeName, which only has a setter. All 27 fields travel through a Parcel in one fixed
 * order. clone reuses that round trip to build a separate copy, so writeToParcel and the Parcel
 * constructor must stay in step for both to work.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_printer_setting_local.
 */
public class PrinterSetting implements Parcelable {

    private int id;
    private String printerName;
    private String ip;
    private int port;
    private String hostingIp;
    private String serviceName;
    private String btName;
    private String usbName;
    private String model;
    private int connType;
    private int paperWidth;
    private String commInitial;
    private String commCut;
    private String commDrawer;
    private String commBeep;
    private boolean enableBeep;
    private int fontSize;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private boolean enable;
    private boolean enableDrawer;
    private int printNum;
    private int printerType;
    private boolean rasterImage;
    private String printerTypeName;

    public PrinterSetting() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHostingIp() {
        return hostingIp;
    }

    public void setHostingIp(String hostingIp) {
        this.hostingIp = hostingIp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getUsbName() {
        return usbName;
    }

    public void setUsbName(String usbName) {
        this.usbName = usbName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getConnType() {
        return connType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public String getCommInitial() {
        return commInitial;
    }

    public void setCommInitial(String commInitial) {
        this.commInitial = commInitial;
    }

    public String getCommCut() {
        return commCut;
    }

    public void setCommCut(String commCut) {
        this.commCut = commCut;
    }

    public String getCommDrawer() {
        return commDrawer;
    }

    public void setCommDrawer(String commDrawer) {
        this.commDrawer = commDrawer;
    }

    public String getCommBeep() {
        return commBeep;
    }

    public void setCommBeep(String commBeep) {
        this.commBeep = commBeep;
    }

    public boolean isEnableBeep() {
        return enableBeep;
    }

    public void setEnableBeep(boolean enableBeep) {
        this.enableBeep = enableBeep;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableDrawer() {
        return enableDrawer;
    }

    public void setEnableDrawer(boolean enableDrawer) {
        this.enableDrawer = enableDrawer;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public boolean isRasterImage() {
        return rasterImage;
    }

    public void setRasterImage(boolean rasterImage) {
        this.rasterImage = rasterImage;
    }

    public void setPrinterTypeName(String printerTypeName) {
        this.printerTypeName = printerTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 27 fields in declaration order: 11 ints, 12 strings and 4 booleans. The parcel
     * stores no field names, so the Parcel constructor must read them back in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.printerName);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeString(this.hostingIp);
        dest.writeString(this.serviceName);
        dest.writeString(this.btName);
        dest.writeString(this.usbName);
        dest.writeString(this.model);
        dest.writeInt(this.connType);
        dest.writeInt(this.paperWidth);
        dest.writeString(this.commInitial);
        dest.writeString(this.commCut);
        dest.writeString(this.commDrawer);
        dest.writeString(this.commBeep);
        // true becomes byte 1 and false byte 0. The constructor reads it back with != 0, so any
        // nonzero byte would also come back as true.
        dest.writeByte(enableBeep ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.marginTop);
        dest.writeInt(this.marginBottom);
        dest.writeInt(this.marginLeft);
        dest.writeInt(this.marginRight);
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeByte(enableDrawer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.printNum);
        dest.writeInt(this.printerType);
        dest.writeByte(rasterImage ? (byte) 1 : (byte) 0);
        // printerTypeName goes last. It has no getter, but it must still be written so that a
        // clone keeps it.
        dest.writeString(this.printerTypeName);
    }

    /**
     * Makes a copy by writing this setting into a fresh Parcel and reading it back. The copy is a
     * separate object, so setting a field on it leaves this one unchanged, but this works only
     * while writeToParcel and the Parcel constructor match.
     */
    @Override
    public PrinterSetting clone() {
        Parcel p = Parcel.obtain();
        // writeValue stores a type tag and the class name ahead of the fields; readValue later
        // uses them, with the given class loader, to find CREATOR.
        p.writeValue(this);
        // Rewinds to the first byte; without this, the read would start after the data just
        // written.
        p.setDataPosition(0);
        PrinterSetting object = (PrinterSetting) p.readValue(PrinterSetting.class.getClassLoader());
        // The copy is fully built before the parcel goes back to the pool, so recycling it here
        // does not affect the returned object.
        p.recycle();
        return object;
    }

    public static final Creator<PrinterSetting> CREATOR = new Creator<PrinterSetting>() {
        @Override
        public PrinterSetting createFromParcel(Parcel source) {
            return new PrinterSetting(source);
        }

        @Override
        public PrinterSetting[] newArray(int size) {
            return new PrinterSetting[size];
        }
    };

    /**
     * CREATOR calls this constructor, which reads the 27 values in writeToParcel's order. For
     * example, reading marginTop before fontSize would raise no error, because both are ints; the
     * two values would simply swap.
     */
    protected PrinterSetting(Parcel in) {
        this.id = in.readInt();
        this.printerName = in.readString();
        this.ip = in.readString();
        this.port = in.readInt();
        this.hostingIp = in.readString();
        this.serviceName = in.readString();
        this.btName = in.readString();
        this.usbName = in.readString();
        this.model = in.readString();
        this.connType = in.readInt();
        this.paperWidth = in.readInt();
        this.commInitial = in.readString();
        this.commCut = in.readString();
        this.commDrawer = in.readString();
        this.commBeep = in.readString();
        this.enableBeep = in.readByte() != 0;
        this.fontSize = in.readInt();
        this.marginTop = in.readInt();
        this.marginBottom = in.readInt();
        this.marginLeft = in.readInt();
        this.marginRight = in.readInt();
        this.enable = in.readByte() != 0;
        this.enableDrawer = in.readByte() != 0;
        this.printNum = in.readInt();
        this.printerType = in.readInt();
        this.rasterImage = in.readByte() != 0;
        this.printerTypeName = in.readString();
    }
}
