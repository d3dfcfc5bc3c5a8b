/*
 * Static holder of array resource ids in two blocks. The first block holds literal values written
 * in this source, independent of R. The second copies its values from R.array when the class
 * initializes, so those follow whatever ids the build generates. No field reads another, so their
 * order carries no meaning.
 */
package com.dormevo.ixvovex;

public final class PrinterArrayRes {
    /**
     * Each literal equals the hex in its field's name, so a name can be matched to its value
     * without looking it up.
     */
    public static int array_7f030033 = 0x7f030033;
    public static int array_7f030034 = 0x7f030034;
    public static int array_7f030035 = 0x7f030035;
    public static int array_7f030036 = 0x7f030036;
    public static int array_7f030037 = 0x7f030037;
    public static int array_7f030038 = 0x7f030038;
    public static int array_7f030039 = 0x7f030039;
    public static int array_7f03003a = 0x7f03003a;
    public static int array_7f03003f = 0x7f03003f;
    public static int array_7f030040 = 0x7f030040;
    public static int array_7f030041 = 0x7f030041;
    public static int array_7f030042 = 0x7f030042;
    public static int array_7f030043 = 0x7f030043;
    public static int array_7f030044 = 0x7f030044;
    public static int array_7f03004e = 0x7f03004e;
    public static int array_7f03004f = 0x7f03004f;
    public static int array_7f030050 = 0x7f030050;
    public static int array_7f030057 = 0x7f030057;
    public static int array_7f030058 = 0x7f030058;
    public static int array_7f03005b = 0x7f03005b;
    public static int array_7f03005c = 0x7f03005c;
    public static int array_7f03005d = 0x7f03005d;
    public static int array_7f03005e = 0x7f03005e;
    /**
     * From here the literals restart at a lower value. The block is not sorted, which has no
     * effect because each field is read on its own.
     */
    public static int array_7f030004 = 0x7f030004;
    public static int array_7f030005 = 0x7f030005;
    public static int array_7f030007 = 0x7f030007;
    public static int array_7f03000c = 0x7f03000c;
    public static int array_7f03000d = 0x7f03000d;
    public static int array_7f03000e = 0x7f03000e;
    public static int array_7f03000f = 0x7f03000f;
    public static int array_7f030010 = 0x7f030010;
    public static int array_7f030015 = 0x7f030015;
    public static int array_7f030016 = 0x7f030016;
    public static int array_7f030017 = 0x7f030017;
    public static int array_7f030018 = 0x7f030018;
    public static int array_7f030019 = 0x7f030019;
    public static int array_7f03001a = 0x7f03001a;
    public static int array_7f03001c = 0x7f03001c;
    public static int array_7f03001d = 0x7f03001d;
    public static int array_7f030020 = 0x7f030020;
    public static int array_7f030021 = 0x7f030021;
    public static int array_7f030023 = 0x7f030023;
    public static int array_7f030025 = 0x7f030025;
    public static int array_7f030027 = 0x7f030027;
    public static int array_7f030028 = 0x7f030028;
    public static int array_7f030029 = 0x7f030029;
    public static int array_7f03002a = 0x7f03002a;
    public static int array_7f03002b = 0x7f03002b;
    public static int array_7f03002c = 0x7f03002c;

    /**
     * These fields are named by resource rather than by value and listed alphabetically; each
     * takes the id R.array assigns to the resource of the same name.
     */
    public static int cancelItemDetailColumns = R.array.cancelItemDetailColumns;
    public static int cancelItemSummaryColumns = R.array.cancelItemSummaryColumns;
    public static int categories = R.array.categories;
    public static int defaultDiscounts = R.array.defaultDiscounts;
    public static int defaultNotes = R.array.defaultNotes;
    public static int displayOptionNames = R.array.displayOptionNames;
    public static int expenseCategories = R.array.expenseCategories;
    public static int expenseItems = R.array.expenseItems;
    public static int footerOptionNames = R.array.footerOptionNames;
    public static int functionIds = R.array.functionIds;
    public static int giftCards = R.array.giftCards;
    public static int itemSummaryColumns = R.array.itemSummaryColumns;
    public static int items = R.array.items;
    public static int kitchenNoteGroups = R.array.kitchenNoteGroups;
    public static int kitchenNotes = R.array.kitchenNotes;
    public static int memberGifts = R.array.memberGifts;
    public static int memberPrices = R.array.memberPrices;
    public static int modifierGroups = R.array.modifierGroups;
    public static int modifiers = R.array.modifiers;
    public static int optionValues = R.array.optionValues;
    public static int paymentTypeNames = R.array.paymentTypeNames;
    public static int paymentTypeValues = R.array.paymentTypeValues;
    public static int printerDisplayOptions = R.array.printerDisplayOptions;
    public static int printerLangNames = R.array.printerLangNames;
    public static int printerLangValues = R.array.printerLangValues;
    public static int printerModels = R.array.printerModels;
    public static int promotionDiscounts = R.array.promotionDiscounts;
    public static int purchaseFlagsOne = R.array.purchaseFlagsOne;
    public static int purchaseFlagsThree = R.array.purchaseFlagsThree;
    public static int purchaseFlagsTwo = R.array.purchaseFlagsTwo;
    public static int purchaseItemNames = R.array.purchaseItemNames;
    public static int roleFunctionIds = R.array.roleFunctionIds;
    public static int roundings = R.array.roundings;
    public static int saleTypeColumns = R.array.saleTypeColumns;
    public static int serviceFees = R.array.serviceFees;
    public static int shiftDetailAltColumns = R.array.shiftDetailAltColumns;
    public static int shiftDetailColumns = R.array.shiftDetailColumns;
    public static int tables = R.array.tables;
    public static int zipcodes = R.array.zipcodes;
}
