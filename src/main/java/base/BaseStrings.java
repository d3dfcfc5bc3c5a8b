package base;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class BaseStrings {

    public static int dialogDeleteInfo = R.string.dialogDeleteInfo;
    public static int errorNoItem = R.string.errorNoItem;
    public static int msgNoData = R.string.msgNoData;
    public static int strName = R.string.strName;
}
