/*
 * Keeps string resource ids for labels and messages in public static fields, each starting as the
 * R.string id of the same name.
 */
package posres;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class PosStrings {

    /**
     * Not final: an assignment anywhere changes the value every reader gets afterwards.
     */
    public static int all = R.string.all;
    public static int builtInRole = R.string.builtInRole;
    public static int course_sent = R.string.course_sent;
    public static int course_time_format = R.string.course_time_format;
    public static int errorAccountExists = R.string.errorAccountExists;
    public static int errorMagneticStripe = R.string.errorMagneticStripe;
    public static int errorPasswordInvalid = R.string.errorPasswordInvalid;
    public static int hourlyPay = R.string.hourlyPay;
    public static int msgConfirm = R.string.msgConfirm;
    public static int reservedAccount = R.string.reservedAccount;
    public static int switch_off = R.string.switch_off;
    public static int switch_on = R.string.switch_on;
    public static int title_courses = R.string.title_courses;
}
