/*
 * Gathers resource ids into public static int fields: a block of literal values and a block copied
 * from R.xml preference resources. None of the fields are final, so any code can reassign them,
 * and readers see whatever was last stored.
 */
package com.dormevo.ixvovex;

public final class ThemeResourceIds {

    /**
     * Being non-final, these literals are not inlined at use sites, so reassigning one changes
     * what every later read returns.
     */
    public static int resIdA = 2132082697;
    public static int resIdB = 2132082698;
    public static int resIdC = 2132082699;
    public static int resIdD = 2132082700;
    public static int resIdE = 2132082701;
    public static int resIdF = 2132082702;
    public static int resIdG = 2132082703;
    public static int resIdH = 2132082704;
    public static int resIdI = 2132082706;
    public static int resIdJ = 2132082707;
    public static int resIdK = 2132082708;
    public static int resIdL = 2132082709;
    public static int resIdM = 2132082710;
    public static int resIdN = 2132082711;
    public static int resIdO = 2132082712;
    public static int resIdP = 2132082713;
    public static int resIdQ = 2132082714;
    public static int resIdR = 2132082715;
    public static int resIdS = 2132082721;
    public static int resIdT = 2132082722;
    public static int resIdU = 2132082723;
    public static int resIdV = 2132082724;

    /**
     * Each field copies its R.xml counterpart once, during class initialization on first access;
     * later changes to these fields do not affect R.
     */
    public static int a = R.xml.a;
    public static int deliveryPreferences = R.xml.deliveryPreferences;
    public static int prefDeviceInfo = R.xml.prefDeviceInfo;
    public static int prefKitchenPrinter = R.xml.prefKitchenPrinter;
    public static int prefManage = R.xml.prefManage;
    public static int prefReservation = R.xml.prefReservation;
    public static int preferenceKitchenDisplay = R.xml.preferenceKitchenDisplay;
    public static int preferenceTable = R.xml.preferenceTable;
    public static int printerPreferences = R.xml.printerPreferences;
    public static int receiptPreferences = R.xml.receiptPreferences;
    public static int supportPreferences = R.xml.supportPreferences;
    public static int takeoutPreferences = R.xml.takeoutPreferences;
    public static int userSettings = R.xml.userSettings;
}
