/*
 * Copies view ids into static fields under the names callers read, so R_id.etName holds the value
 * of R.id.etName once the class is initialized.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (id) under the names its callers read.
 */
public final class R_id {

    /**
     * The fields are not final, so callers read each value at run time instead of having it
     * inlined.
     */
    public static int btnDelete = R.id.btnDelete;
    public static int btnReward = R.id.btnReward;
    public static int cbPrepaid = R.id.cbPrepaid;
    public static int cbReward = R.id.cbReward;
    public static int chipGroup = R.id.chipGroup;
    public static int etFooter = R.id.etFooter;
    public static int etName = R.id.etName;
    public static int etRewardPointUnit = R.id.etRewardPointUnit;
    public static int footerLayout = R.id.footerLayout;
    public static int headerLayout = R.id.headerLayout;
    public static int layoutContent = R.id.layoutContent;
    public static int layoutReward = R.id.layoutReward;
    public static int spDiscount = R.id.spDiscount;
    public static int spMemberPrice = R.id.spMemberPrice;
    public static int tvTitle = R.id.tvTitle;
}
