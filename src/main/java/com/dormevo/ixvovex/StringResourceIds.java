/*
 * Holds a single mutable static int resource id, reassignable at runtime.
 */
package com.dormevo.ixvovex;

public final class StringResourceIds {

    public static int resId = 2131951629;
}
