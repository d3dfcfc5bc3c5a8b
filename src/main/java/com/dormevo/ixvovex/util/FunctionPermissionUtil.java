/*
 * Reads and edits per-function permission words, each an int keyed by function id whose bits are
 * the flag values from FunctionDetailFactory. disableFunctions turns external function codes into
 * groups through toFunctionGroups, then clears whole words or single bits in a map the caller
 * supplies. isFunctionAvailable, checkOrderPermission and checkItemPermission instead read rights
 * through the POSApp singleton. The order and item checks share mapTypeIndex, which picks a column
 * both in their bit tables and in FUNCTION_IDS, so the tables and the array must stay aligned
 * column by column.
 */
package com.dormevo.ixvovex.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.ixvovex.POSApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * this utility for function Permission
 * 
 */
public class FunctionPermissionUtil {

    /**
     * Indexed by mapTypeIndex's result, 0 to 5. Entry i is the function id whose permission word
     * holds the bit found in column i of the order and item tables.
     */
    private static final int[] FUNCTION_IDS = new int[]{1001, 1002, 1003, 1004, 1030, 1003};

    /**
     * Clears the permission flags of the given functions.
     * 
     * @param permissions the permission
     * @param functions the function need to disable
     */
    public static void disableFunctions(Map<Integer, Integer> permissions, int[] functions) {
        // A null result, from a null or empty array, ends the call with the map unchanged.
        int[][] types = toFunctionGroups(functions);
        if (null == types) return;

        for (int[] type : types) {
            Integer value = permissions.get(type[0]);
            // Functions with no entry in the map are skipped, so this never adds new keys.
            if (null == value) continue;
            // A one-element group clears every flag by storing 0. A longer group clears only the
            // listed bits; for example, {1019, 8} turns a stored 13 (8+4+1) into 5.
            if (type.length == 1) {
                permissions.put(type[0], 0);
            } else {
                for (int i = 1; i < type.length; i++) {
                    value = value & ~type[i];
                    permissions.put(type[0], value);
                }
            }
        }
    }

    /**
     * check current cashier has a sub function permission.
     *
     * @param functionId function id
     * @return false if any detail flag of the function is fully set in the permission
     */
    public static boolean isFunctionAvailable(int functionId) {
        POSApp app = POSApp.getInstance();
        int permission = app.getRight(functionId);
        if (permission == 0) {
            return true;
        }
        List<FunctionDetail> fdList =
                FunctionDetailFactory.getFunctionDetails(functionId);
        for (FunctionDetail fd : fdList) {
            // Every detail value is a single bit, so this is true when that bit is set. The first
            // set bit found makes the function unavailable; for type 1006, a word of 4 matches the
            // third entry.
            if ((permission & fd.getValue()) == fd.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the table column for an order type. Any type not listed, including 0, falls back to
     * column 0, whose function id is 1001.
     */
    private static int mapTypeIndex(int orderType) {
        if (orderType == 2 || orderType == 7) {
            return 1;
        } else if (orderType == 1) {
            return 2;
        } else if (orderType == 3) {
            return 3;
        } else if (orderType == 10) {
            return 4;
        } else if (orderType == 8) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * check Order authorization.
     * 
     * @param type order type
     * @param functionIndex function index
     * @return active
     */
    public static boolean checkOrderPermission(int type, int functionIndex) {
        // Rows are chosen by functionIndex, which must be 0 to 3 or indexing throws
        // ArrayIndexOutOfBoundsException, and columns by mapTypeIndex. A cell of 0 means the
        // action is not offered for that order type. Column 4 is all zeros, so order type 10
        // always gives false. As an example, type 1 maps to column 2, so row 0 checks bit 2048 of
        // function 1003.
        int[][] functionArr = {
                {16777216, 32768, 2048, 4194304, 0, 512},
                {8388608, 16384, 1024, 2097152, 0, 256},
                {33554432, 0, 0, 0, 0, 0},
                {1048576, 65536, 4096, 8388608, 0, 1024},
        };
        int index = mapTypeIndex(type);
        if (functionArr[functionIndex][index] == 0) {
            return false;
        }
        return POSApp.getInstance().hasRight(FUNCTION_IDS[index], functionArr[functionIndex][index]);
    }

    /**
     * check Order item authorization.
     * 
     * @param type order type
     * @param functionIndex function index
     * @return active
     */
    public static boolean checkItemPermission(int type, int functionIndex) {
        String str = "" + type;
        if (TextUtils.isEmpty(str)) {
            throw new NullPointerException("can not be empty");
        }

        // The item table uses the same layout with 22 rows (functionIndex 0 to 21). Many rows hold
        // 2 in column 4, so for order type 10 those items check bit 2 of function 1030. As an
        // example, type 7 maps to column 1, so functionIndex 6 checks bit 16 of function 1002.
        int[][] functionArr = {
                {1, 1, 0, 1, 2, 0},
                {2, 2, 2, 2, 2, 2},
                {4, 4, 0, 4, 2, 0},
                {16, 0, 0, 0, 0, 0},
                {32, 0, 0, 16, 0, 0},
                {256, 8, 0, 64, 2, 0},
                {512, 16, 8, 128, 2, 4},
                {4096, 128, 16, 1024, 2, 128},
                {1024, 32, 512, 256, 0, 0},
                {2048, 0, 0, 512, 0, 0},
                {16384, 1024, 32, 4096, 2, 8},
                {128, 0, 0, 16384, 0, 0},
                {8192, 512, 1, 2048, 2, 1},
                {8, 2048, 0, 32768, 2, 0},
                {32768, 256, 0, 8192, 0, 0},
                {64, 0, 0, 32, 0, 0},
                {65536, 4096, 64, 65536, 2, 16},
                {131072, 8192, 128, 131072, 0, 32},
                {262144, 0, 0, 262144, 0, 0},
                {524288, 0, 0, 524288, 0, 0},
                {2097152, 0, 0, 0, 0, 0},
                {4194304, 0, 0, 4194304, 0, 0},
        };

        int index = mapTypeIndex(type);
        if (functionArr[functionIndex][index] == 0) {
            return false;
        }
        return POSApp.getInstance().hasRight(FUNCTION_IDS[index], functionArr[functionIndex][index]);
    }

    // Each group is {functionId} to clear all its flags, or {functionId, flag} to clear one flag.
    private static int[][] toFunctionGroups(int[] functions) {
        // Null or empty input returns null rather than an empty array; disableFunctions treats
        // that as nothing to do.
        if (null == functions || functions.length == 0) {
            return null;
        }
        List<int[]> functionGroups = new ArrayList<>();
        int index = 0;
        for (int function : functions) {
            // Codes with no case add nothing and are ignored. Codes 10501 and 11201 add two groups
            // each. A repeated code adds its groups again, which is harmless because clearing bits
            // twice gives the same result.
            switch (function) {
                case 10101:
                    functionGroups.add(new int[]{1002});
                    break;
                case 10102:
                    functionGroups.add(new int[]{1004});
                    break;
                case 10201:
                    functionGroups.add(new int[]{1008});
                    break;
                case 10301:
                    functionGroups.add(new int[]{1009});
                    break;
                case 10401:
                    functionGroups.add(new int[]{1011});
                    break;
                case 10501:
                    functionGroups.add(new int[]{1022});
                    functionGroups.add(new int[]{1023});
                    break;
                case 10601:
                    functionGroups.add(new int[]{1007});
                    break;
                case 10801:
                    functionGroups.add(new int[]{1018, 4});
                    break;
                case 10901:
                    functionGroups.add(new int[]{1019, 8});
                    break;
                case 10914:
                    functionGroups.add(new int[]{1019, 64});
                    break;
                case 10915:
                    functionGroups.add(new int[]{1019, 4});
                    break;
                case 10916:
                    functionGroups.add(new int[]{1019, 128});
                    break;
                case 11001:
                    functionGroups.add(new int[]{1016});
                    break;
                case 11201:
                    functionGroups.add(new int[]{1027});
                    functionGroups.add(new int[]{1010, 4});
                    break;
                case 11301:
                    functionGroups.add(new int[]{1006});
                    break;
                case 11401:
                    functionGroups.add(new int[]{1014});
                    break;
                case 11501:
                    functionGroups.add(new int[]{1028});
                    break;
                case 11601:
                    functionGroups.add(new int[]{1029});
                    break;
                case 11701:
                    functionGroups.add(new int[]{1030});
                    break;
            }
        }
        // The groups are copied into an array sized to those actually added. When every code is
        // unknown, the array has length 0 rather than being null.
        int[][] types = new int[functionGroups.size()][];
        for (int[] fun : functionGroups) {
            types[index++] = fun;
        }
        return types;
    }

}
