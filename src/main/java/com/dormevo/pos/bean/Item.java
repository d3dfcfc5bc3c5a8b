/*
 * Models one sellable item: prices, taxes, display and kitchen settings, bar codes, an optional
 * image, stock quantities and an optional recipe list. It is a large mutable bean. Android moves
 * it through a Parcel using a positional format shared by writeToParcel and the protected Parcel
 * constructor. clone reuses that format to produce a deep copy, and equals compares the stored
 * settings so the copy can be checked against the edited original. hashCode depends on the id
 * alone, which equals also requires to match. Booleans travel as single bytes, the image as a
 * length-prefixed byte array, and the recipe list behind a presence byte.
 */
package com.dormevo.pos.bean;

import java.util.Arrays;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_item.
 */
public class Item implements Parcelable {

    private long id;
    private int departmentId;
    private long categoryId;
    private String name;
    private String kitchenItemName;
    private double price;
    private double cost;
    private double takeOutPrice;
    private double deliveryPrice;
    private String barCode2;
    private String barCode3;
    private boolean enable;
    private String background;
    private String fontColor;
    private boolean localPrinter;
    private String kitchenDisplayIds;
    private int sequence;
    private int tax1Id;
    private int tax2Id;
    private int tax3Id;
    private int takeoutTax1Id;
    private int takeoutTax2Id;
    private int takeoutTax3Id;
    private boolean warn;
    private double warnQty;
    private boolean askPrice;
    private boolean askQuantity;
    private boolean kitchenNoteMust;
    private boolean modifierPopup;
    private boolean stopSaleZeroQty;
    /**
     * May be null. equals compares it by content, and the Parcel constructor creates a new array
     * through createByteArray, so a clone never shares it with the source.
     */
    private byte[] image;
    private boolean scale;
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    private boolean discountable;
    private int locationId;
    private boolean hideInfo;
    private String unit;
    private boolean priceEmbed;
    private int courseId;
    private boolean displayPicture;
    private boolean displayItemNumber;
    private double qty;
    private String barCode1;
    private double orderQty;
    private String modifierGroupIds;
    private String modifierGroupMinQtys;
    /**
     * May be null or empty, and the Parcel format keeps the two apart with a marker byte. The
     * field is not part of equals.
     */
    private List<InventoryDishRecipe> recipes;
    private boolean stopSale;
    private String kitchenNoteGroupIds;
    private String printerIds;
    /**
     * Carried through the Parcel but left out of equals, so changing it does not make an item
     * differ from its copy. The same holds for qty, orderQty, modifierGroupMinQtys,
     * modifierGroupMaxQtys, kitchenNoteGroupIds, departmentName, courseName and recipes.
     */
    private boolean picked;
    private String modifierGroupMaxQtys;
    private String departmentName;
    private String courseName;

    public Item() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKitchenItemName() {
        return kitchenItemName;
    }

    public void setKitchenItemName(String kitchenItemName) {
        this.kitchenItemName = kitchenItemName;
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

    public double getTakeOutPrice() {
        return takeOutPrice;
    }

    public void setTakeOutPrice(double takeOutPrice) {
        this.takeOutPrice = takeOutPrice;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getBarCode2() {
        return barCode2;
    }

    public void setBarCode2(String barCode2) {
        this.barCode2 = barCode2;
    }

    public String getBarCode3() {
        return barCode3;
    }

    public void setBarCode3(String barCode3) {
        this.barCode3 = barCode3;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isLocalPrinter() {
        return localPrinter;
    }

    public void setLocalPrinter(boolean localPrinter) {
        this.localPrinter = localPrinter;
    }

    public String getKitchenDisplayIds() {
        return kitchenDisplayIds;
    }

    public void setKitchenDisplayIds(String kitchenDisplayIds) {
        this.kitchenDisplayIds = kitchenDisplayIds;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    public double getWarnQty() {
        return warnQty;
    }

    public void setWarnQty(double warnQty) {
        this.warnQty = warnQty;
    }

    public boolean isAskPrice() {
        return askPrice;
    }

    public void setAskPrice(boolean askPrice) {
        this.askPrice = askPrice;
    }

    public boolean isAskQuantity() {
        return askQuantity;
    }

    public void setAskQuantity(boolean askQuantity) {
        this.askQuantity = askQuantity;
    }

    public boolean isKitchenNoteMust() {
        return kitchenNoteMust;
    }

    public void setKitchenNoteMust(boolean kitchenNoteMust) {
        this.kitchenNoteMust = kitchenNoteMust;
    }

    public boolean isModifierPopup() {
        return modifierPopup;
    }

    public void setModifierPopup(boolean modifierPopup) {
        this.modifierPopup = modifierPopup;
    }

    public boolean isStopSaleZeroQty() {
        return stopSaleZeroQty;
    }

    public void setStopSaleZeroQty(boolean stopSaleZeroQty) {
        this.stopSaleZeroQty = stopSaleZeroQty;
    }

    /**
     * Returns the stored array itself; writing into it changes this item's image without going
     * through setImage.
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Keeps the caller's array by reference; later changes the caller makes to that array appear
     * in this item.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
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

    public boolean isDiscountable() {
        return discountable;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public boolean isHideInfo() {
        return hideInfo;
    }

    public void setHideInfo(boolean hideInfo) {
        this.hideInfo = hideInfo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isPriceEmbed() {
        return priceEmbed;
    }

    public void setPriceEmbed(boolean priceEmbed) {
        this.priceEmbed = priceEmbed;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public boolean isDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(boolean displayPicture) {
        this.displayPicture = displayPicture;
    }

    public boolean isDisplayItemNumber() {
        return displayItemNumber;
    }

    public void setDisplayItemNumber(boolean displayItemNumber) {
        this.displayItemNumber = displayItemNumber;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getBarCode1() {
        return barCode1;
    }

    public void setBarCode1(String barCode1) {
        this.barCode1 = barCode1;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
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

    /**
     * Returns the stored list itself, so adding or removing recipes through it alters this item.
     * Use clone first if the original has to stay untouched.
     */
    public List<InventoryDishRecipe> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<InventoryDishRecipe> recipes) {
        this.recipes = recipes;
    }

    public boolean getStopSale() {
        return stopSale;
    }

    public void setStopSale(boolean stopSale) {
        this.stopSale = stopSale;
    }

    public String getKitchenNoteGroupIds() {
        return kitchenNoteGroupIds;
    }

    public void setKitchenNoteGroupIds(String kitchenNoteGroupIds) {
        this.kitchenNoteGroupIds = kitchenNoteGroupIds;
    }

    public String getPrinterIds() {
        return printerIds;
    }

    public void setPrinterIds(String printerIds) {
        this.printerIds = printerIds;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public String getModifierGroupMaxQtys() {
        return modifierGroupMaxQtys;
    }

    public void setModifierGroupMaxQtys(String modifierGroupMaxQtys) {
        this.modifierGroupMaxQtys = modifierGroupMaxQtys;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Compares the stored values, so an edit shows against the copy taken before it.
     */
    @Override
    public boolean equals(Object o) {
        // The identity shortcut also makes an item equal to itself when a double field is NaN,
        // because Double.compare treats NaN as equal to NaN.
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain Item, even
        // when every field matches; null returns false.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Item that = (Item) o;
        // Doubles are compared with Double.compare rather than ==. As a result, a price of 0.0
        // against -0.0 gives compare = 1, so the items are unequal, while NaN against NaN gives 0,
        // so they are equal. The image is compared element by element with Arrays.equals, so two
        // distinct arrays holding the same bytes count as equal, and two null images also match.
        // Strings go through POSBean.equals. The fields listed at picked, together with the recipe
        // list, are not compared, so an edit that touches only those fields leaves the result
        // true.
        return id == that.id
                && departmentId == that.departmentId
                && categoryId == that.categoryId
                && POSBean.equals(name, that.name)
                && POSBean.equals(kitchenItemName, that.kitchenItemName)
                && Double.compare(price, that.price) == 0
                && Double.compare(cost, that.cost) == 0
                && Double.compare(takeOutPrice, that.takeOutPrice) == 0
                && Double.compare(deliveryPrice, that.deliveryPrice) == 0
                && POSBean.equals(barCode2, that.barCode2)
                && POSBean.equals(barCode3, that.barCode3)
                && enable == that.enable
                && POSBean.equals(background, that.background)
                && POSBean.equals(fontColor, that.fontColor)
                && localPrinter == that.localPrinter
                && POSBean.equals(kitchenDisplayIds, that.kitchenDisplayIds)
                && sequence == that.sequence
                && tax1Id == that.tax1Id
                && tax2Id == that.tax2Id
                && tax3Id == that.tax3Id
                && takeoutTax1Id == that.takeoutTax1Id
                && takeoutTax2Id == that.takeoutTax2Id
                && takeoutTax3Id == that.takeoutTax3Id
                && warn == that.warn
                && Double.compare(warnQty, that.warnQty) == 0
                && askPrice == that.askPrice
                && askQuantity == that.askQuantity
                && kitchenNoteMust == that.kitchenNoteMust
                && modifierPopup == that.modifierPopup
                && stopSaleZeroQty == that.stopSaleZeroQty
                && Arrays.equals(image, that.image)
                && scale == that.scale
                && Double.compare(memberPrice1, that.memberPrice1) == 0
                && Double.compare(memberPrice2, that.memberPrice2) == 0
                && Double.compare(memberPrice3, that.memberPrice3) == 0
                && discountable == that.discountable
                && locationId == that.locationId
                && hideInfo == that.hideInfo
                && POSBean.equals(unit, that.unit)
                && priceEmbed == that.priceEmbed
                && courseId == that.courseId
                && displayPicture == that.displayPicture
                && displayItemNumber == that.displayItemNumber
                && POSBean.equals(barCode1, that.barCode1)
                && POSBean.equals(modifierGroupIds, that.modifierGroupIds)
                && stopSale == that.stopSale
                && POSBean.equals(printerIds, that.printerIds);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into its low half. For example,
        // id 4294967298 (high word 1, low word 2) gives 1 ^ 2 = 3. This stays consistent with
        // equals because equal items must share an id. Items with the same id but different
        // settings therefore get the same hash.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        // Zero because the image is an in-memory byte array and not a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below has a matching read in the same slot of the Parcel constructor. This
        // class is also nested inside InventorySIOperationItem through writeValue, so a change to
        // the order affects that type's parcel data as well.
        dest.writeLong(this.id);
        dest.writeInt(this.departmentId);
        dest.writeLong(this.categoryId);
        dest.writeString(this.name);
        dest.writeString(this.kitchenItemName);
        dest.writeDouble(this.price);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.takeOutPrice);
        dest.writeDouble(this.deliveryPrice);
        dest.writeString(this.barCode2);
        dest.writeString(this.barCode3);
        // Booleans are encoded as one byte, 1 for true and 0 for false. The reader accepts any
        // non-zero byte as true.
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.background);
        dest.writeString(this.fontColor);
        dest.writeByte(localPrinter ? (byte) 1 : (byte) 0);
        dest.writeString(this.kitchenDisplayIds);
        dest.writeInt(this.sequence);
        dest.writeInt(this.tax1Id);
        dest.writeInt(this.tax2Id);
        dest.writeInt(this.tax3Id);
        dest.writeInt(this.takeoutTax1Id);
        dest.writeInt(this.takeoutTax2Id);
        dest.writeInt(this.takeoutTax3Id);
        dest.writeByte(warn ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.warnQty);
        dest.writeByte(askPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(askQuantity ? (byte) 1 : (byte) 0);
        dest.writeByte(kitchenNoteMust ? (byte) 1 : (byte) 0);
        dest.writeByte(modifierPopup ? (byte) 1 : (byte) 0);
        dest.writeByte(stopSaleZeroQty ? (byte) 1 : (byte) 0);
        // writeByteArray records the length before the bytes and accepts null, so a missing image
        // round-trips back to null through createByteArray.
        dest.writeByteArray(this.image);
        dest.writeByte(scale ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.memberPrice1);
        dest.writeDouble(this.memberPrice2);
        dest.writeDouble(this.memberPrice3);
        dest.writeByte(discountable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.locationId);
        dest.writeByte(hideInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.unit);
        dest.writeByte(priceEmbed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseId);
        dest.writeByte(displayPicture ? (byte) 1 : (byte) 0);
        dest.writeByte(displayItemNumber ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.qty);
        dest.writeString(this.barCode1);
        dest.writeDouble(this.orderQty);
        dest.writeString(this.modifierGroupIds);
        dest.writeString(this.modifierGroupMinQtys);
        // A presence byte, 0 for a null list and 1 for a present one, lets the reader restore null
        // exactly. An empty list comes back as an empty ArrayList rather than null.
        if (recipes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes the size and then each element with its own type tag. The reader
            // needs InventoryDishRecipe's class loader to turn them back into objects.
            dest.writeList(recipes);
        }
        // These fields come after the variable-length recipe block, so they are read correctly
        // only if the marker byte and the list are consumed in full first.
        dest.writeByte(stopSale ? (byte) 1 : (byte) 0);
        dest.writeString(this.kitchenNoteGroupIds);
        dest.writeString(this.printerIds);
        dest.writeByte(picked ? (byte) 1 : (byte) 0);
        dest.writeString(this.modifierGroupMaxQtys);
        dest.writeString(this.departmentName);
        dest.writeString(this.courseName);
    }

    @Override
    public Item clone() {
        // Produces a deep copy by writing this item into a pooled Parcel and reading it back
        // through CREATOR, instead of calling Object.clone. The copy gets a new image array and a
        // new recipe list, so editing it does not change the original. The copy is then compared
        // with equals to detect edits.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        // Rewinding is required; readValue reads from the current position, which sits at the end
        // of the data right after writing.
        p.setDataPosition(0);
        Item object = (Item) p.readValue(Item.class.getClassLoader());
        // Hands the Parcel back to the pool; the returned Item is already independent of it.
        p.recycle();
        return object;
    }

    /**
     * The Parcel machinery finds this static field when readValue unpacks an Item, including the
     * nested Item in InventorySIOperationItem and the copy made in clone.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Each readInt, readLong or readDouble must
     * line up with the matching write, or every later field is shifted.
     */
    protected Item(Parcel in) {
        this.id = in.readLong();
        this.departmentId = in.readInt();
        this.categoryId = in.readLong();
        this.name = in.readString();
        this.kitchenItemName = in.readString();
        this.price = in.readDouble();
        this.cost = in.readDouble();
        this.takeOutPrice = in.readDouble();
        this.deliveryPrice = in.readDouble();
        this.barCode2 = in.readString();
        this.barCode3 = in.readString();
        this.enable = in.readByte() != 0;
        this.background = in.readString();
        this.fontColor = in.readString();
        this.localPrinter = in.readByte() != 0;
        this.kitchenDisplayIds = in.readString();
        this.sequence = in.readInt();
        this.tax1Id = in.readInt();
        this.tax2Id = in.readInt();
        this.tax3Id = in.readInt();
        this.takeoutTax1Id = in.readInt();
        this.takeoutTax2Id = in.readInt();
        this.takeoutTax3Id = in.readInt();
        this.warn = in.readByte() != 0;
        this.warnQty = in.readDouble();
        this.askPrice = in.readByte() != 0;
        this.askQuantity = in.readByte() != 0;
        this.kitchenNoteMust = in.readByte() != 0;
        this.modifierPopup = in.readByte() != 0;
        this.stopSaleZeroQty = in.readByte() != 0;
        // createByteArray reads the length written by writeByteArray and allocates a fresh array,
        // or returns null when null was written.
        this.image = in.createByteArray();
        this.scale = in.readByte() != 0;
        this.memberPrice1 = in.readDouble();
        this.memberPrice2 = in.readDouble();
        this.memberPrice3 = in.readDouble();
        this.discountable = in.readByte() != 0;
        this.locationId = in.readInt();
        this.hideInfo = in.readByte() != 0;
        this.unit = in.readString();
        this.priceEmbed = in.readByte() != 0;
        this.courseId = in.readInt();
        this.displayPicture = in.readByte() != 0;
        this.displayItemNumber = in.readByte() != 0;
        this.qty = in.readDouble();
        this.barCode1 = in.readString();
        this.orderQty = in.readDouble();
        this.modifierGroupIds = in.readString();
        this.modifierGroupMinQtys = in.readString();
        // Only a marker of exactly 1 builds a list. The writer emits only 0 or 1, so any other
        // byte would also leave recipes null.
        if (in.readByte() == 1) {
            recipes = new ArrayList<>();
            // The class loader is needed to resolve InventoryDishRecipe elements, which were
            // written with type tags.
            in.readList(recipes, InventoryDishRecipe.class.getClassLoader());
        } else {
            recipes = null;
        }
        this.stopSale = in.readByte() != 0;
        this.kitchenNoteGroupIds = in.readString();
        this.printerIds = in.readString();
        this.picked = in.readByte() != 0;
        this.modifierGroupMaxQtys = in.readString();
        this.departmentName = in.readString();
        // This is the final field in the format. New fields can be appended after it, provided
        // writeToParcel appends them in the same order.
        this.courseName = in.readString();
    }
}
