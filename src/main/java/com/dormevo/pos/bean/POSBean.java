package com.dormevo.pos.bean;

/**
 * Base of the beans; equals(a, b) compares two field values, null included.
 */
public class POSBean {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
