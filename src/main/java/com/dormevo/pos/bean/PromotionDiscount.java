/*
 * Holds one promotion: start and end dates and times as strings, an enable flag, a rate and a
 * required quantity, seven weekday flags, two lists of item ids, three int type codes, a
 * customerApp flag and a sequence number. clone makes a copy through a Parcel round trip, and
 * equals compares every field so that copy can be checked against the object later. writeToParcel
 * and the Parcel constructor define the byte layout both rely on, and each id list carries a flag
 * byte because it may be null.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_promotion_discount.
 */
public class PromotionDiscount implements Parcelable {

    private long id;
    private String name;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private boolean enable;
    private double amtRate;
    private double requireQuantity;
    private boolean sun;
    private boolean mon;
    private boolean tue;
    private boolean wed;
    private boolean thu;
    private boolean fri;
    private boolean sat;
    /**
     * Starts as an empty list, so getItemIds returns null only after setItemIds(null) or after
     * reading a parcel that carried a null list.
     */
    private List<Long> itemIds = new ArrayList<>();
    private List<Long> itemDiscountIds = new ArrayList<>();
    private int discountType;
    private int promotionType;
    private int discountItemType;
    private boolean customerApp;
    private int sequence;

    public PromotionDiscount() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public double getAmtRate() {
        return amtRate;
    }

    public void setAmtRate(double amtRate) {
        this.amtRate = amtRate;
    }

    public double getRequireQuantity() {
        return requireQuantity;
    }

    public void setRequireQuantity(double requireQuantity) {
        this.requireQuantity = requireQuantity;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public List<Long> getItemDiscountIds() {
        return itemDiscountIds;
    }

    public void setItemDiscountIds(List<Long> itemDiscountIds) {
        this.itemDiscountIds = itemDiscountIds;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getDiscountItemType() {
        return discountItemType;
    }

    public void setDiscountItemType(int discountItemType) {
        this.discountItemType = discountItemType;
    }

    public boolean isCustomerApp() {
        return customerApp;
    }

    public void setCustomerApp(boolean customerApp) {
        this.customerApp = customerApp;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Compares the stored values, so an edit shows against the copy taken before it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PromotionDiscount that = (PromotionDiscount) o;
        // Doubles go through Double.compare rather than ==, so two NaN rates count as equal while
        // 0.0 and -0.0 count as different. Because && stops at the first mismatch, the two lists
        // are compared only once every other field matches.
        return id == that.id
                && POSBean.equals(name, that.name)
                && POSBean.equals(startDate, that.startDate)
                && POSBean.equals(endDate, that.endDate)
                && POSBean.equals(startTime, that.startTime)
                && POSBean.equals(endTime, that.endTime)
                && enable == that.enable
                && Double.compare(amtRate, that.amtRate) == 0
                && Double.compare(requireQuantity, that.requireQuantity) == 0
                && sun == that.sun
                && mon == that.mon
                && tue == that.tue
                && wed == that.wed
                && thu == that.thu
                && fri == that.fri
                && sat == that.sat
                && discountType == that.discountType
                && promotionType == that.promotionType
                && discountItemType == that.discountItemType
                && customerApp == that.customerApp
                && sequence == that.sequence
                && POSBean.equals(itemIds, that.itemIds)
                && POSBean.equals(itemDiscountIds, that.itemDiscountIds);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves. For example, id
        // 4294967301 (2^32 + 5) has halves 1 and 5, giving 1 ^ 5 = 4. Only id is used, so objects
        // that equals accepts always share a hash, and an edited copy keeps the same hash as the
        // original.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 23 fields in declaration order, with each of the nine booleans as a byte of 1 or
     * 0. The Parcel constructor reads them in the same order, since nothing in the parcel marks
     * where one field ends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.amtRate);
        dest.writeDouble(this.requireQuantity);
        dest.writeByte(sun ? (byte) 1 : (byte) 0);
        dest.writeByte(mon ? (byte) 1 : (byte) 0);
        dest.writeByte(tue ? (byte) 1 : (byte) 0);
        dest.writeByte(wed ? (byte) 1 : (byte) 0);
        dest.writeByte(thu ? (byte) 1 : (byte) 0);
        dest.writeByte(fri ? (byte) 1 : (byte) 0);
        dest.writeByte(sat ? (byte) 1 : (byte) 0);
        // The flag byte comes first so that null and empty can be told apart. A null list writes
        // only 0, while an empty list writes 1 followed by a list with no elements.
        if (itemIds == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes each Long with its own type tag, which readList decodes in the
            // constructor using the class loader it is given.
            dest.writeList(itemIds);
        }
        if (itemDiscountIds == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(itemDiscountIds);
        }
        dest.writeInt(this.discountType);
        dest.writeInt(this.promotionType);
        dest.writeInt(this.discountItemType);
        dest.writeByte(customerApp ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sequence);
    }

    @Override
    public PromotionDiscount clone() {
        // Copies through a Parcel: write this object, rewind to position 0, read a new instance,
        // then recycle the parcel. The constructor gives the copy new ArrayList instances, so
        // adding an id to the copy's list leaves this object's lists unchanged.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        PromotionDiscount object = (PromotionDiscount) p.readValue(PromotionDiscount.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<PromotionDiscount> CREATOR = new Creator<PromotionDiscount>() {
        @Override
        public PromotionDiscount createFromParcel(Parcel source) {
            return new PromotionDiscount(source);
        }

        @Override
        public PromotionDiscount[] newArray(int size) {
            return new PromotionDiscount[size];
        }
    };

    /**
     * CREATOR calls this constructor, which mirrors writeToParcel field by field.
     */
    protected PromotionDiscount(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.enable = in.readByte() != 0;
        this.amtRate = in.readDouble();
        this.requireQuantity = in.readDouble();
        this.sun = in.readByte() != 0;
        this.mon = in.readByte() != 0;
        this.tue = in.readByte() != 0;
        this.wed = in.readByte() != 0;
        this.thu = in.readByte() != 0;
        this.fri = in.readByte() != 0;
        this.sat = in.readByte() != 0;
        // A list is read only when the flag is exactly 1, while 0 leaves the field null. The list
        // is filled into a new ArrayList, so the result never shares a list with the object that
        // was written.
        if (in.readByte() == 1) {
            itemIds = new ArrayList<>();
            in.readList(itemIds, Long.class.getClassLoader());
        } else {
            itemIds = null;
        }
        if (in.readByte() == 1) {
            itemDiscountIds = new ArrayList<>();
            in.readList(itemDiscountIds, Long.class.getClassLoader());
        } else {
            itemDiscountIds = null;
        }
        this.discountType = in.readInt();
        this.promotionType = in.readInt();
        this.discountItemType = in.readInt();
        this.customerApp = in.readByte() != 0;
        this.sequence = in.readInt();
    }
}
