/*
 * Holds string resource ids for order types and order statuses in public static fields that
 * callers read by name.
 */
package labels;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class OrderStrings {

    /**
     * The fields are not final, so code elsewhere may reassign them; each starts as the R.string
     * id of the same name.
     */
    public static int orderTypeDineIn = R.string.orderTypeDineIn;
    public static int orderTypeDoorDash = R.string.orderTypeDoorDash;
    public static int orderTypeEat24 = R.string.orderTypeEat24;
    public static int orderTypeForHere = R.string.orderTypeForHere;
    public static int orderTypeGrubHub = R.string.orderTypeGrubHub;
    public static int orderTypeOnline = R.string.orderTypeOnline;
    public static int orderTypePickUp = R.string.orderTypePickUp;
    public static int orderTypeTakeOut = R.string.orderTypeTakeOut;
    public static int orderTypeUber = R.string.orderTypeUber;
    public static int staffHistory = R.string.staffHistory;
    /**
     * The numbers in the statusNN names are those of the resources; nothing here gives them a
     * meaning.
     */
    public static int status20 = R.string.status20;
    public static int status21 = R.string.status21;
    public static int status22 = R.string.status22;
    public static int status30 = R.string.status30;
    public static int status31 = R.string.status31;
    public static int status32 = R.string.status32;
    public static int status33 = R.string.status33;
    public static int status50 = R.string.status50;
    public static int status51 = R.string.status51;
    public static int status60 = R.string.status60;
    public static int status61 = R.string.status61;
    /**
     * The online statuses are resources of their own, separate from the numbered ones above.
     */
    public static int statusCompleteOnline = R.string.statusCompleteOnline;
    public static int statusCreateOnline = R.string.statusCreateOnline;
    public static int statusUnPaidOnline = R.string.statusUnPaidOnline;
}
