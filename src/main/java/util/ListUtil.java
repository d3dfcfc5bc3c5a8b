package util;

import android.text.TextUtils;

import java.util.List;

public class ListUtil {

    /**
     * Joins the values with commas, e.g. [3, 5, 8] gives "3,5,8", for use in an SQL in (...) list.
     */
    public static String join(List<?> values) {
        return TextUtils.join(",", values);
    }
}
