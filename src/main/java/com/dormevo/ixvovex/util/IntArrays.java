/*
 * Holds a shared empty int array and passes array creation on to ItemIdGroups.
 */
package com.dormevo.ixvovex.util;

public class IntArrays {

    public static final int[] EMPTY_INTS = new int[0];

    public static int[] createIntArray(int length) {
        return ItemIdGroups.createIntArray(length);
    }
}
