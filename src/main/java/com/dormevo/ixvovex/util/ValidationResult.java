/*
 * Checks a set of text inputs against one pattern chosen by a type code and, on failure, builds a
 * message that names every failing field.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.ixvovex.StringIds;

import java.util.regex.Pattern;

public class ValidationResult {

    public final String message;
    private final int position;
    public ValidationResult(int position, String message) {
        this.position = position;
        this.message = message;
    }

    /**
     * Only indexes listed in validIndexes are checked, and labels and inputs are both read at
     * those indexes. A null input is skipped, and null is returned when every checked input
     * passes.
     */
    public static ValidationResult validate(Context context, int position, Integer[] validIndexes, String[] labels, String[] inputs, int type) {
        StringBuilder message = new StringBuilder();
        String messageTemplate, regrex = "";

        switch (type) {
            case 10:
                messageTemplate = context.getString(StringIds.invalidNumber);
                // Optional minus, digits, then an optional fraction, so "1." and ".5" fail.
                regrex = "^(-?\\d+)(\\.\\d+)?$";
                break;
            case 11:
                messageTemplate = context.getString(StringIds.invalidInteger);
                // Type 11 needs at least one digit, while types 12 and 14 also accept an empty
                // string.
                regrex = "^[0-9]\\d*$";
                break;
            case 12:
                messageTemplate = context.getString(StringIds.invalidInteger);
                regrex = "^[0-9]*$";
                break;
            case 13:
                messageTemplate = context.getString(StringIds.invalidBoolean);
                regrex = "^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee])$";
                break;
            case 14:
                messageTemplate = context.getString(StringIds.invalidBinary);
                regrex = "^[0-1]*$";
                break;
            case 15:
                messageTemplate = context.getString(StringIds.invalidColor);
                // Exactly eight hex digits after the #.
                regrex = "^#([A-Fa-f0-9]{5}[A-Fa-f0-9]{3})$";
                break;
            case 16:
                messageTemplate = context.getString(StringIds.invalidEmail);
                regrex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
                break;
            case 17:
                messageTemplate = context.getString(StringIds.invalidLength);
                // One to 45 characters on a single line, since . does not match a line break.
                regrex = "^.{1,45}$";
                break;
            // An unknown type keeps an empty pattern, which matches only empty input, and an empty
            // template. Any non-empty input then yields a result with an empty message.
            default: messageTemplate = "";
        }

        Pattern pattern = Pattern.compile(regrex);
        for (Integer index : validIndexes) {
            if (inputs[index] != null && !pattern.matcher(inputs[index]).matches()) {
                message.append(", ");
                message.append(labels[index]);
            }
        }

        // verify error message
        if (!TextUtils.isEmpty(message.toString())) {
            if (message.charAt(0) == ',') {
                // Drops the leading ", ": failures on Price and Qty give ", Price, Qty", which is
                // trimmed to "Price, Qty".
                message = new StringBuilder(message.substring(2));
            }
            // The template receives the position as its first argument and the label list as its
            // second.
            return new ValidationResult(position, String.format(messageTemplate, position, message));
        } else {
            return null;
        }
    }

}
