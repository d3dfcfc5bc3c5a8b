/*
 * Describes one entry of a Report's list: a data type, an empty flag, a reportId, a header name
 * and a name, an id, a count, an amount and a percentage. Most fields have setters, but headerName
 * and id are filled only when read from a parcel, and otherwise stay null and 0. writeToParcel and
 * the Parcel constructor move all nine fields in the same order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportItem implements Parcelable {

    private int dataType;
    private boolean empty;
    private int reportId;
    private String headerName;
    private String name;
    private int id;
    private int count;
    private double amount;
    private double percentage;

    public ReportItem() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns only the stored flag; it does not look at name, count or amount.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
        // The flag is written as a byte, 1 for true and 0 for false, and the constructor treats
        // any nonzero byte as true.
        dest.writeByte(empty ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reportId);
        dest.writeString(this.headerName);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeInt(this.count);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.percentage);
    }

    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel source) {
            return new ReportItem(source);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };

    /**
     * Reads back in writeToParcel's order. Since count and id are both ints, swapping their reads
     * would raise no error and would only exchange the values.
     */
    protected ReportItem(Parcel in) {
        this.dataType = in.readInt();
        this.empty = in.readByte() != 0;
        this.reportId = in.readInt();
        this.headerName = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
        this.count = in.readInt();
        this.amount = in.readDouble();
        this.percentage = in.readDouble();
    }
}
