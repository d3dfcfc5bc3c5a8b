/*
 * Holds one rest_work_time row (a user's punch-in and punch-out, status, hourly pay, hours,
 * salary, base rate and break list) and moves it through Android Parcels. writeToParcel and the
 * Parcel constructor share one order with baseRate last, after the optional break list. The list
 * must therefore be read in full before baseRate can be.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_work_time.
 */
public class WorkTime implements Parcelable {

    /**
     * The id is a long and travels with writeLong/readLong, unlike userId, which is an int.
     */
    private long id;
    private int userId;
    private String userName;
    /**
     * Punch times are Strings, and this class neither parses them nor derives workHour or salary
     * from them.
     */
    private String punchIn;
    private String punchOut;
    private int punchStatus;
    private double hourlyPay;
    private int dataType;
    private double workHour;
    private double salary;
    /**
     * Has a getter but no setter, and in the shown code it is filled only from a Parcel.
     */
    private List<BreakTime> breakTimeList;
    /**
     * Setter only, and it is read back only through the Parcel.
     */
    private double baseRate;

    public WorkTime() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPunchIn() {
        return punchIn;
    }

    public void setPunchIn(String punchIn) {
        this.punchIn = punchIn;
    }

    public String getPunchOut() {
        return punchOut;
    }

    public void setPunchOut(String punchOut) {
        this.punchOut = punchOut;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public double getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(double hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public double getWorkHour() {
        return workHour;
    }

    public void setWorkHour(double workHour) {
        this.workHour = workHour;
    }

    public double getSalary() {
        return salary;
    }

    public void setSalary(double salary) {
        this.salary = salary;
    }

    public List<BreakTime> getBreakTimeList() {
        return breakTimeList;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.punchIn);
        dest.writeString(this.punchOut);
        dest.writeInt(this.punchStatus);
        dest.writeDouble(this.hourlyPay);
        dest.writeInt(this.dataType);
        dest.writeDouble(this.workHour);
        dest.writeDouble(this.salary);
        // Presence byte: 0 for null with no items, or 1 followed by the list, so the reader keeps
        // null and empty apart.
        if (breakTimeList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(breakTimeList);
        }
        // Written after the list, so its bytes come after the variable-length items.
        dest.writeDouble(this.baseRate);
    }

    public static final Creator<WorkTime> CREATOR = new Creator<WorkTime>() {
        @Override
        public WorkTime createFromParcel(Parcel source) {
            return new WorkTime(source);
        }

        @Override
        public WorkTime[] newArray(int size) {
            return new WorkTime[size];
        }
    };

    /**
     * Reads back in writeToParcel's order. breakTimeList becomes a new ArrayList read with
     * BreakTime's class loader, or null when the byte is not 1.
     */
    protected WorkTime(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.punchIn = in.readString();
        this.punchOut = in.readString();
        this.punchStatus = in.readInt();
        this.hourlyPay = in.readDouble();
        this.dataType = in.readInt();
        this.workHour = in.readDouble();
        this.salary = in.readDouble();
        if (in.readByte() == 1) {
            breakTimeList = new ArrayList<>();
            in.readList(breakTimeList, BreakTime.class.getClassLoader());
        } else {
            breakTimeList = null;
        }
        this.baseRate = in.readDouble();
    }
}
