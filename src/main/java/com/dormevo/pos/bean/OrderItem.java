/*
 * Keeps one order line as a mutable bean that Android can pass between components as a Parcel.
 * equals compares a chosen subset of fields, and hashCode uses only itemId, which any two equal
 * lines share. writeToParcel and the Parcel constructor are a pair that must handle the fields in
 * one identical order. CREATOR exposes that constructor to Parcel, and clone runs the pair back to
 * back to make a deep copy. The modifier list and the combined-id list are each parcelled behind a
 * presence byte, and every modifier goes through OrderModifier's own parcel code.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_order_item.
 */
public class OrderItem implements Parcelable {

    private long id;
    private long orderId;
    private String departmentName;
    private String categoryName;
    private int categorySequence;
    private long itemId;
    private String itemName;
    private String kitchenItemName;
    private int kitchenCount;
    private double price;
    private double cost;
    private double qty;
    private String remark;
    private String orderTime;
    private String endTime;
    private String cancelReason;
    private int status;
    private boolean discountable;
    private double discountAmt;
    private double discountPercentage;
    private String discountName;
    private int discountType;
    private boolean gift;
    private double giftRewardPoint;
    private String kitchenBarcode;
    private boolean localPrinter;
    private String printerIds;
    private String printSeparate;
    private int sequence;
    private String unit;
    private int courseId;
    private String courseName;
    private String staffName;
    /**
     * Starts as an empty list rather than null. It becomes null only through
     * setOrderModifiers(null), or when a parcel written with a null list is read back, so code
     * that receives items from a parcel should allow for null.
     */
    private List<OrderModifier> orderModifiers = new ArrayList<>();
    private int position;
    private double basePromotionQty;
    /**
     * Starts empty and has no setter, so it is filled by adding to the list that getCombineItemIds
     * returns. It is replaced wholesale when read from a parcel, where it may come back null.
     */
    private List<Long> combineItemIds = new ArrayList<>();
    private String currentOrderTime;
    private double warnQty;
    private int takeoutTax1Id;
    private int takeoutTax2Id;
    private int takeoutTax3Id;
    private int tax1Id;
    private int tax2Id;
    private int tax3Id;
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    private String kitchenDisplayIds;
    private String kitchenNoteGroupId;
    private boolean kitchenNoteMust;
    private String modifierGroupIds;
    private String modifierGroupMinQtys;
    private String modifierGroupMaxQtys;
    private String discountableName;
    private double remainingQty;
    private double itemPrice;
    private String startTime;
    private long categoryId;
    private boolean warn;
    private boolean stopSaleZeroQty;

    public OrderItem() {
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

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategorySequence() {
        return categorySequence;
    }

    public void setCategorySequence(int categorySequence) {
        this.categorySequence = categorySequence;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getKitchenItemName() {
        return kitchenItemName;
    }

    public void setKitchenItemName(String kitchenItemName) {
        this.kitchenItemName = kitchenItemName;
    }

    public int getKitchenCount() {
        return kitchenCount;
    }

    public void setKitchenCount(int kitchenCount) {
        this.kitchenCount = kitchenCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDiscountable() {
        return discountable;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public double getGiftRewardPoint() {
        return giftRewardPoint;
    }

    public void setGiftRewardPoint(double giftRewardPoint) {
        this.giftRewardPoint = giftRewardPoint;
    }

    public String getKitchenBarcode() {
        return kitchenBarcode;
    }

    public void setKitchenBarcode(String kitchenBarcode) {
        this.kitchenBarcode = kitchenBarcode;
    }

    public boolean isLocalPrinter() {
        return localPrinter;
    }

    public void setLocalPrinter(boolean localPrinter) {
        this.localPrinter = localPrinter;
    }

    public String getPrinterIds() {
        return printerIds;
    }

    public void setPrinterIds(String printerIds) {
        this.printerIds = printerIds;
    }

    public String getPrintSeparate() {
        return printSeparate;
    }

    public void setPrintSeparate(String printSeparate) {
        this.printSeparate = printSeparate;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    /**
     * Returns the live list, not a copy. Adding or removing modifiers through it changes this
     * line, and because modifiers take part in equals, it also changes which other lines this one
     * matches.
     */
    public List<OrderModifier> getOrderModifiers() {
        return orderModifiers;
    }

    public void setOrderModifiers(List<OrderModifier> orderModifiers) {
        this.orderModifiers = orderModifiers;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getBasePromotionQty() {
        return basePromotionQty;
    }

    public void setBasePromotionQty(double basePromotionQty) {
        this.basePromotionQty = basePromotionQty;
    }

    /**
     * Returns the live list; whatever is added through it is what writeToParcel and clone carry
     * along.
     */
    public List<Long> getCombineItemIds() {
        return combineItemIds;
    }

    public String getCurrentOrderTime() {
        return currentOrderTime;
    }

    public void setCurrentOrderTime(String currentOrderTime) {
        this.currentOrderTime = currentOrderTime;
    }

    public double getWarnQty() {
        return warnQty;
    }

    public void setWarnQty(double warnQty) {
        this.warnQty = warnQty;
    }

    public int getTakeoutTax1Id() {
        return takeoutTax1Id;
    }

    public void setTakeoutTax1Id(int takeoutTax1Id) {
        this.takeoutTax1Id = takeoutTax1Id;
    }

    public int getTakeoutTax2Id() {
        return takeoutTax2Id;
    }

    public void setTakeoutTax2Id(int takeoutTax2Id) {
        this.takeoutTax2Id = takeoutTax2Id;
    }

    public int getTakeoutTax3Id() {
        return takeoutTax3Id;
    }

    public void setTakeoutTax3Id(int takeoutTax3Id) {
        this.takeoutTax3Id = takeoutTax3Id;
    }

    public int getTax1Id() {
        return tax1Id;
    }

    public void setTax1Id(int tax1Id) {
        this.tax1Id = tax1Id;
    }

    public int getTax2Id() {
        return tax2Id;
    }

    public void setTax2Id(int tax2Id) {
        this.tax2Id = tax2Id;
    }

    public int getTax3Id() {
        return tax3Id;
    }

    public void setTax3Id(int tax3Id) {
        this.tax3Id = tax3Id;
    }

    public double getMemberPrice1() {
        return memberPrice1;
    }

    public void setMemberPrice1(double memberPrice1) {
        this.memberPrice1 = memberPrice1;
    }

    public double getMemberPrice2() {
        return memberPrice2;
    }

    public void setMemberPrice2(double memberPrice2) {
        this.memberPrice2 = memberPrice2;
    }

    public double getMemberPrice3() {
        return memberPrice3;
    }

    public void setMemberPrice3(double memberPrice3) {
        this.memberPrice3 = memberPrice3;
    }

    public String getKitchenDisplayIds() {
        return kitchenDisplayIds;
    }

    public void setKitchenDisplayIds(String kitchenDisplayIds) {
        this.kitchenDisplayIds = kitchenDisplayIds;
    }

    public String getKitchenNoteGroupId() {
        return kitchenNoteGroupId;
    }

    public void setKitchenNoteGroupId(String kitchenNoteGroupId) {
        this.kitchenNoteGroupId = kitchenNoteGroupId;
    }

    public boolean isKitchenNoteMust() {
        return kitchenNoteMust;
    }

    public void setKitchenNoteMust(boolean kitchenNoteMust) {
        this.kitchenNoteMust = kitchenNoteMust;
    }

    public String getModifierGroupIds() {
        return modifierGroupIds;
    }

    public void setModifierGroupIds(String modifierGroupIds) {
        this.modifierGroupIds = modifierGroupIds;
    }

    public String getModifierGroupMinQtys() {
        return modifierGroupMinQtys;
    }

    public void setModifierGroupMinQtys(String modifierGroupMinQtys) {
        this.modifierGroupMinQtys = modifierGroupMinQtys;
    }

    public String getModifierGroupMaxQtys() {
        return modifierGroupMaxQtys;
    }

    public void setModifierGroupMaxQtys(String modifierGroupMaxQtys) {
        this.modifierGroupMaxQtys = modifierGroupMaxQtys;
    }

    public String getDiscountableName() {
        return discountableName;
    }

    public void setDiscountableName(String discountableName) {
        this.discountableName = discountableName;
    }

    public double getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(double remainingQty) {
        this.remainingQty = remainingQty;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * categoryId, warn and stopSaleZeroQty are written last in writeToParcel and read last in the
     * Parcel constructor, so values set here survive a parcel round trip and clone.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    public void setStopSaleZeroQty(boolean stopSaleZeroQty) {
        this.stopSaleZeroQty = stopSaleZeroQty;
    }

    /**
     * Lines that differ only in quantity, discount amount, times and ids are equal, so equal lines
     * can be merged into one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // OrderItem and the relation stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderItem that = (OrderItem) o;
        // Besides the fields the doc comment names, tax ids, member prices, cost, kitchen and
        // printer settings, course, staff and position are also ignored. Doubles go through
        // Double.compare, so two NaN prices match while 0.0 and -0.0 do not. Example: itemId 7,
        // price 4.5, the same remark and modifiers, and qty 1 against 3 gives true; change
        // discountPercentage from 10 to 0 on one side and it gives false.
        return itemId == that.itemId
                && POSBean.equals(itemName, that.itemName)
                && Double.compare(price, that.price) == 0
                && POSBean.equals(remark, that.remark)
                && status == that.status
                && POSBean.equals(discountName, that.discountName)
                && Double.compare(discountPercentage, that.discountPercentage) == 0
                && gift == that.gift
                && POSBean.equals(orderModifiers, that.orderModifiers);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit itemId into 32 bits by XORing its high and low halves, the same mix
        // Long.hashCode uses. For example, itemId 5 gives 5, and itemId 0x100000001 gives 1 ^ 1 =
        // 0. Equal lines always share itemId and so always share a hash, while lines for the same
        // item with a different price or different modifiers share a bucket. Changing itemId while
        // the item sits in a hash-based set or map leaves it in the wrong bucket.
        return (int) (itemId ^ (itemId >>> 32));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // A field added, removed or moved here must change there at the same point, or every later
        // value is misread. Null strings pass through writeString and come back as null.
        dest.writeLong(this.id);
        dest.writeLong(this.orderId);
        dest.writeString(this.departmentName);
        dest.writeString(this.categoryName);
        dest.writeInt(this.categorySequence);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.kitchenItemName);
        dest.writeInt(this.kitchenCount);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.qty);
        dest.writeString(this.remark);
        dest.writeString(this.orderTime);
        dest.writeString(this.endTime);
        dest.writeString(this.cancelReason);
        dest.writeInt(this.status);
        // Booleans travel as a byte, 1 or 0, which the reader turns back into a boolean with != 0.
        dest.writeByte(discountable ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.discountAmt);
        dest.writeDouble(this.discountPercentage);
        dest.writeString(this.discountName);
        dest.writeInt(this.discountType);
        dest.writeByte(gift ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.giftRewardPoint);
        dest.writeString(this.kitchenBarcode);
        dest.writeByte(localPrinter ? (byte) 1 : (byte) 0);
        dest.writeString(this.printerIds);
        dest.writeString(this.printSeparate);
        dest.writeInt(this.sequence);
        dest.writeString(this.unit);
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeString(this.staffName);
        // A presence byte comes first so that a null list can be told apart from an empty one; the
        // reader expects exactly 1 before it reads a list.
        if (orderModifiers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes each modifier with its class name and then its own writeToParcel,
            // so OrderModifier's field order must stay stable as well.
            dest.writeList(orderModifiers);
        }
        dest.writeInt(this.position);
        dest.writeDouble(this.basePromotionQty);
        // Same presence-byte scheme as the modifier list above.
        if (combineItemIds == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Ids are written as tagged boxed values and read back into a fresh ArrayList.
            dest.writeList(combineItemIds);
        }
        dest.writeString(this.currentOrderTime);
        dest.writeDouble(this.warnQty);
        dest.writeInt(this.takeoutTax1Id);
        dest.writeInt(this.takeoutTax2Id);
        dest.writeInt(this.takeoutTax3Id);
        dest.writeInt(this.tax1Id);
        dest.writeInt(this.tax2Id);
        dest.writeInt(this.tax3Id);
        dest.writeDouble(this.memberPrice1);
        dest.writeDouble(this.memberPrice2);
        dest.writeDouble(this.memberPrice3);
        dest.writeString(this.kitchenDisplayIds);
        dest.writeString(this.kitchenNoteGroupId);
        dest.writeByte(kitchenNoteMust ? (byte) 1 : (byte) 0);
        dest.writeString(this.modifierGroupIds);
        dest.writeString(this.modifierGroupMinQtys);
        dest.writeString(this.modifierGroupMaxQtys);
        dest.writeString(this.discountableName);
        dest.writeDouble(this.remainingQty);
        dest.writeDouble(this.itemPrice);
        dest.writeString(this.startTime);
        // The last three fields close the layout; a new field must be added at the same position
        // here and in the constructor's reads.
        dest.writeLong(this.categoryId);
        dest.writeByte(warn ? (byte) 1 : (byte) 0);
        dest.writeByte(stopSaleZeroQty ? (byte) 1 : (byte) 0);
    }

    @Override
    public OrderItem clone() {
        // Deep-copies the line by round-tripping it through a pooled Parcel instead of calling
        // super.clone, so Cloneable is not needed and no CloneNotSupportedException can arise. The
        // copy gets new lists and new OrderModifier objects, so editing them leaves this line
        // unchanged.
        Parcel p = Parcel.obtain();
        // writeValue records the class name ahead of the fields, which is how readValue later
        // finds CREATOR.
        p.writeValue(this);
        // Rewinds to the start; without this, readValue would begin reading after the data just
        // written.
        p.setDataPosition(0);
        OrderItem object = (OrderItem) p.readValue(OrderItem.class.getClassLoader());
        // The copy holds no reference to the Parcel, so the Parcel can go back to the pool before
        // the copy is returned.
        p.recycle();
        return object;
    }

    /**
     * Must stay public, static and named CREATOR, because readValue, readList and readParcelable
     * look it up by that name to rebuild items.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            // Used when arrays of items are unparcelled; every slot starts as null.
            return new OrderItem[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. The list field initializers still run
     * before this body, so each list is then either replaced by a freshly filled one or set back
     * to null to mirror what was written.
     */
    protected OrderItem(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.departmentName = in.readString();
        this.categoryName = in.readString();
        this.categorySequence = in.readInt();
        this.itemId = in.readLong();
        this.itemName = in.readString();
        this.kitchenItemName = in.readString();
        this.kitchenCount = in.readInt();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.qty = in.readDouble();
        this.remark = in.readString();
        this.orderTime = in.readString();
        this.endTime = in.readString();
        this.cancelReason = in.readString();
        this.status = in.readInt();
        // Any non-zero byte reads as true.
        this.discountable = in.readByte() != 0;
        this.discountAmt = in.readDouble();
        this.discountPercentage = in.readDouble();
        this.discountName = in.readString();
        this.discountType = in.readInt();
        this.gift = in.readByte() != 0;
        this.giftRewardPoint = in.readDouble();
        this.kitchenBarcode = in.readString();
        this.localPrinter = in.readByte() != 0;
        this.printerIds = in.readString();
        this.printSeparate = in.readString();
        this.sequence = in.readInt();
        this.unit = in.readString();
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.staffName = in.readString();
        // Reads the presence byte from writeToParcel; only 1 means a list follows. OrderModifier's
        // class loader lets the Parcel resolve that class's CREATOR.
        if (in.readByte() == 1) {
            orderModifiers = new ArrayList<>();
            in.readList(orderModifiers, OrderModifier.class.getClassLoader());
        } else {
            orderModifiers = null;
        }
        this.position = in.readInt();
        this.basePromotionQty = in.readDouble();
        // Same presence-byte rule, so a combineItemIds that was null when written comes back null,
        // not empty.
        if (in.readByte() == 1) {
            combineItemIds = new ArrayList<>();
            in.readList(combineItemIds, Long.class.getClassLoader());
        } else {
            combineItemIds = null;
        }
        this.currentOrderTime = in.readString();
        this.warnQty = in.readDouble();
        this.takeoutTax1Id = in.readInt();
        this.takeoutTax2Id = in.readInt();
        this.takeoutTax3Id = in.readInt();
        this.tax1Id = in.readInt();
        this.tax2Id = in.readInt();
        this.tax3Id = in.readInt();
        this.memberPrice1 = in.readDouble();
        this.memberPrice2 = in.readDouble();
        this.memberPrice3 = in.readDouble();
        this.kitchenDisplayIds = in.readString();
        this.kitchenNoteGroupId = in.readString();
        this.kitchenNoteMust = in.readByte() != 0;
        this.modifierGroupIds = in.readString();
        this.modifierGroupMinQtys = in.readString();
        this.modifierGroupMaxQtys = in.readString();
        this.discountableName = in.readString();
        this.remainingQty = in.readDouble();
        this.itemPrice = in.readDouble();
        this.startTime = in.readString();
        this.categoryId = in.readLong();
        this.warn = in.readByte() != 0;
        this.stopSaleZeroQty = in.readByte() != 0;
    }
}
