/*
 * Each field copies one R.string id into a public static int. Callers read the id from here and
 * turn it into text themselves, for example with Context.getString. The values come from the
 * generated R class when this class is first loaded.
 */
package app.res;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class AppStrings {

    /**
     * Each field has the same name as its string resource, so renaming a resource means renaming
     * the field here and in every caller. The fields are sorted by character code, with all
     * upper-case names before lower-case ones, so "delTableGroupConfirm" comes before "deleteAll".
     * A new entry should go in at its place in that order.
     */
    public static int D2 = R.string.D2;
    public static int F0 = R.string.F0;
    public static int I3 = R.string.I3;
    public static int N4 = R.string.N4;
    public static int T0 = R.string.T0;
    public static int U4 = R.string.U4;
    /**
     * The lower-case names start here; a name that starts with an upper-case letter belongs in the
     * block above.
     */
    public static int ah = R.string.ah;
    public static int bd = R.string.bd;
    public static int bh = R.string.bh;
    public static int bluetoothUnavailable = R.string.bluetoothUnavailable;
    public static int delTableGroupConfirm = R.string.delTableGroupConfirm;
    public static int deleteAll = R.string.deleteAll;
    public static int dh = R.string.dh;
    public static int dialogAddVoidReason = R.string.dialogAddVoidReason;
    public static int dialogEditVoidReason = R.string.dialogEditVoidReason;
    public static int dialogTableAdd = R.string.dialogTableAdd;
    public static int dialogTableEdit = R.string.dialogTableEdit;
    public static int dialogTableGroupEdit = R.string.dialogTableGroupEdit;
    public static int dialogUserTypeAdd = R.string.dialogUserTypeAdd;
    public static int dialogUserTypeEdit = R.string.dialogUserTypeEdit;
    public static int hiddenPayment = R.string.hiddenPayment;
    public static int msgConfirmReset = R.string.msgConfirmReset;
    public static int optionTable = R.string.optionTable;
    public static int optionTableGroup = R.string.optionTableGroup;
    public static int optionUser = R.string.optionUser;
    public static int q8 = R.string.q8;
    public static int reminderCreateTableGroup = R.string.reminderCreateTableGroup;
    public static int sequence = R.string.sequence;
    public static int taxNumber = R.string.taxNumber;
    public static int tipGuide = R.string.tipGuide;
    public static int titlePrinterSetting = R.string.titlePrinterSetting;
    public static int titleScale = R.string.titleScale;
    public static int titleTextInput = R.string.titleTextInput;
    public static int titleVoidReason = R.string.titleVoidReason;
    public static int updateSuccess = R.string.updateSuccess;
    public static int userType = R.string.userType;
    public static int w3 = R.string.w3;
}
