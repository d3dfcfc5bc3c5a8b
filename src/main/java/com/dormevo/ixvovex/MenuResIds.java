/*
 * Copies menu resource ids into static fields under the names callers read, each set when the
 * class is first initialized.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (menu) under the names its callers read.
 */
public final class MenuResIds {

    /**
     * The field named R hides the generated R class here, so each initializer spells out
     * com.dormevo.ixvovex.R in full.
     */
    public static int R = com.dormevo.ixvovex.R.menu.R;
    /**
     * Same id as menuAdd, so both names inflate one menu.
     */
    public static int add = com.dormevo.ixvovex.R.menu.menuAdd;
    public static int addMenu = com.dormevo.ixvovex.R.menu.addMenu;
    public static int imageMenu = com.dormevo.ixvovex.R.menu.imageMenu;
    public static int inventoryOperation = com.dormevo.ixvovex.R.menu.inventoryOperation;
    public static int memberGiftRecord = com.dormevo.ixvovex.R.menu.memberGiftRecord;
    public static int menuAdd = com.dormevo.ixvovex.R.menu.menuAdd;
    public static int menuCashCloseOut = com.dormevo.ixvovex.R.menu.menuCashCloseOut;
    public static int menuItemImage = com.dormevo.ixvovex.R.menu.menuItemImage;
    public static int menu_member_reward = com.dormevo.ixvovex.R.menu.menu_member_reward;
    public static int settlement_history = com.dormevo.ixvovex.R.menu.settlement_history;
    public static int workingHour = com.dormevo.ixvovex.R.menu.workingHour;
}
