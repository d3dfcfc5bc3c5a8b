/*
 * Pairs an id and a name with a list of ReportItem entries and carries all three through a Parcel.
 * The list may be null, so a flag byte goes before it; null and empty therefore come back as
 * different values.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Report implements Parcelable {

    private int id;
    private String name;
    private List<ReportItem> reportItems;

    public Report() {
    }

    /**
     * id has no setter, so it stays 0 unless the report was rebuilt from a parcel.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ReportItem> getReportItems() {
        return reportItems;
    }

    public void setReportItems(List<ReportItem> reportItems) {
        this.reportItems = reportItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        if (reportItems == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(reportItems);
        }
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel source) {
            return new Report(source);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    protected Report(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        if (in.readByte() == 1) {
            reportItems = new ArrayList<>();
            // ReportItem's class loader is passed so that each element, which writeList stored
            // with its class, can be rebuilt through ReportItem.CREATOR.
            in.readList(reportItems, ReportItem.class.getClassLoader());
        } else {
            reportItems = null;
        }
    }
}
