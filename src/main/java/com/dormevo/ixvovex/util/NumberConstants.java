/*
 * Supplies the constant 2 through a static getter.
 */
package com.dormevo.ixvovex.util;

public class NumberConstants {

    public static int getTwo() {
        return 2;
    }
}
