package com.dormevo.ixvovex.util;

/**
 * The licence function type this build is sold as. It is stored with the licence
 * ("licenseFunctionType") and sent to the licence server.
 */
public class LicenseType {

    /**
     * The restaurant edition, sold through in-app purchases (purchase type 0 until a purchase or a
     * registered licence raises it).
     */
    private static final int FUNCTION_TYPE_RESTAURANT = 0;

    public static int getFunctionType() {
        return FUNCTION_TYPE_RESTAURANT;
    }
}
