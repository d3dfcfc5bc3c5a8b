/*
 * Generates the next number for an inventory operation or document. The number is a type code,
 * then TimeUtils.getDateCode(), then a four-digit sequence. Both public methods read the largest
 * stored number with SQLite and close the cursor. They then either start at 0001 or pass that
 * number to nextSequence to be incremented.
 */
package app.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.helpers.ValueParser;
import app.util.TimeUtils;

public class DocumentNumber {

    public static String nextOperationNumber(
            String operationType,
            SQLiteDatabase database) {
        Cursor c;
        String sql;
        String nextNumber = null;
        String lastNumber = null;
        String operationNumQuery = operationType + TimeUtils.getDateCode();
        // max() over text compares as strings, so among numbers with the same prefix the highest
        // four-digit suffix wins. The % on both sides of the LIKE pattern matches the prefix
        // anywhere in operationNum.
        sql = "select  max(operationNum) " + "from inventory_si_operation where operationNum like ?";
        c = database.rawQuery(sql, new String[]{"%" + operationNumQuery + "%"});
        // An aggregate without GROUP BY yields one row, holding NULL when no row matched, so
        // lastNumber stays null in that case.
        if (c.moveToFirst()) {
            lastNumber = c.getString(0);
        }
        c.close();
        if (lastNumber == null) {
            nextNumber = operationNumQuery + "0001";
        } else {
            if (lastNumber.contains(operationNumQuery)) {
                String lastNum = nextSequence(lastNumber);
                nextNumber = operationNumQuery + lastNum;
            } else {
                nextNumber = operationNumQuery + "0001";
            }
        }
        return nextNumber;
    }

    public static String nextDocumentNumber(
            String documentType,
            String tableName,
            SQLiteDatabase database) {
        Cursor c;
        String sql;
        String nextNumber = null;
        String lastNumber = null;
        // Unlike nextOperationNumber, the maximum is taken over the whole table, and the table
        // name is concatenated into the SQL.
        sql = "select  max(number) " + "from " + tableName;
        c = database.rawQuery(sql, null);
        if (c.moveToFirst()) {
            lastNumber = c.getString(0);
        }
        c.close();
        String documentNumberQuery = documentType + TimeUtils.getDateCode();
        if (lastNumber == null) {
            nextNumber = documentNumberQuery + "0001";
        } else {
            // If the largest number carries another prefix, for example from an earlier date code,
            // numbering restarts at 0001.
            if (lastNumber.contains(documentNumberQuery)) {
                String lastNum = nextSequence(lastNumber);
                nextNumber = documentNumberQuery + lastNum;
            } else {
                nextNumber = documentNumberQuery + "0001";
            }
        }
        return nextNumber;
    }

    // Increments the trailing four-digit sequence and pads it back to four digits.
    private static String nextSequence(String number) {
        String nextSequence = number.substring(number.length() - 4);
        // Example: a suffix of 0041 gives 42, which is padded to 0042. A suffix of 9999 gives
        // 10000; its length matches no case, so it is returned unpadded with five digits.
        int sequence = ValueParser.parseIntOrZero(nextSequence) + 1;
        String nextNum = String.valueOf(sequence);
        String pre = null;
        int length = nextNum.length();
        switch (length) {
            case 1:
                pre = "000";
                break;
            case 2:
                pre = "00";
                break;
            case 3:
                pre = "0";
        }
        return pre == null ? nextNum : pre.concat(nextNum);
    }
}
