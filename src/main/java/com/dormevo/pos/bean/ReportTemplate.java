/*
 * Carries no data: writeToParcel writes nothing and the Parcel constructor reads nothing, so a
 * parcel holds only what writeValue adds around the object. clone still returns a new, separate
 * instance, rebuilt through CREATOR after the round trip.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportTemplate implements Parcelable {

    public ReportTemplate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ReportTemplate clone() {
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        ReportTemplate object = (ReportTemplate) p.readValue(ReportTemplate.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<ReportTemplate> CREATOR = new Creator<ReportTemplate>() {
        @Override
        public ReportTemplate createFromParcel(Parcel source) {
            return new ReportTemplate(source);
        }

        @Override
        public ReportTemplate[] newArray(int size) {
            return new ReportTemplate[size];
        }
    };

    /**
     * Nothing to read, to match the empty writeToParcel.
     */
    protected ReportTemplate(Parcel in) {
    }
}
