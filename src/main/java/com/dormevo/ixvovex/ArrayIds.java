/*
 * Copies generated R.array ids into static fields when the class is first initialized, so callers
 * can refer to them through ArrayIds.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (array) under the names its callers read.
 */
public final class ArrayIds {

    /**
     * The fields are not final, so any assignment elsewhere would change the id that every later
     * reader gets, and none of them can serve as a switch case label.
     */
    public static int demoLanguages = R.array.demoLanguages;
    public static int displayOptions = R.array.displayOptions;
    public static int memberPrices = R.array.memberPrices;
    public static int printerDisplayOptions = R.array.printerDisplayOptions;
    public static int printerTypeArray = R.array.printerTypeArray;
    public static int printerTypeValue = R.array.printerTypeValue;
    public static int settingKitchenPrinterArray = R.array.settingKitchenPrinterArray;
    public static int settingKitchenPrinterValue = R.array.settingKitchenPrinterValue;
    public static int themeNames = R.array.themeNames;
    public static int themeValues = R.array.themeValues;
    public static int weekDays = R.array.weekDays;
}
