package app.util;

import android.text.TextUtils;

public class SqlUtils {

    /**
     * Escape single quotes to be used while creating SQL queries.
     */
    public static String escapeQuotes(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Each quote is doubled, e.g. it's becomes it''s; null gives "".
            return value.replaceAll("'", "''");
        }
        return "";
    }
}
