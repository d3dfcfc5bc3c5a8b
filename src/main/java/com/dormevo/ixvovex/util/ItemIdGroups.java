/*
 * Maps a type code to a fixed array of item ids. Codes 1, 2, 12 and 13 have their own lists, code
 * 10 gets the inherited EMPTY_INTS, and any other code falls back to defaultIds.
 */
package com.dormevo.ixvovex.util;

public class ItemIdGroups extends IntArrays {
    private static final int[] emptyIdsFirst = new int[0];
    private static final int[] emptyIdsSecond = new int[0];
    private static final int[] defaultIds = new int[]{10101, 11301, 10102, 10201, 10301,
            10401, 10501, 11201, 12101, 11501,
            11601, 10601, 10801, 10802, 10803,
            10915, 10917, 10916, 10903, 10904,
            10905, 10906, 10907, 10909, 10910,
            10911, 10912, 10913, 10914, 10914,
            11401, 11701};
    private static final int[] type1Ids = new int[]{10501, 11201, 11501, 12101, 10914,
            11601, 11701};
    private static final int[] type2Ids = new int[]{11601, 11701};
    private static final int[] type13Ids = new int[]{11601, 11701};
    private static final int[] type12Ids = new int[]{11601, 12101, 11301, 10201, 10301};

    /**
     * The shared static arrays are returned, not copies, so writing into a result changes it for
     * every later caller. For example, createIntArray(5) and createIntArray(0) both return the
     * same defaultIds array.
     */
    public static int[] createIntArray(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 10) {
                    if (type != 12) {
                        if (type != 13) {
                            return defaultIds;
                        } else {
                            return type13Ids;
                        }
                    } else {
                        return type12Ids;
                    }
                } else {
                    return EMPTY_INTS;
                }
            } else {
                return type2Ids;
            }
        } else {
            return type1Ids;
        }
    }
}
