package com.dormevo.ixvovex.util;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the function-id bitmap of a licence: Base64 text of a bit array in which bit n (byte n / 8,
 * lowest bit first) set means function id n is in the list.
 */
public class BitArrayUtil {

    /**
     * @return the ids whose bits are set, in ascending order; empty for empty or unreadable text
     */
    public static int[] decode(String bits) {
        if (TextUtils.isEmpty(bits)) {
            return new int[0];
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(bits, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < bytes.length; i++) {
            for (int b = 0; b < 8; b++) {
                if ((bytes[i] & (1 << b)) != 0) {
                    ids.add(i * 8 + b);
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
