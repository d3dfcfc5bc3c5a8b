/*
 * Empty final class with no members, so it defines no behavior.
 */
package com.dormevo.ixvovex;

public final class PlaceholderUtil {
}
