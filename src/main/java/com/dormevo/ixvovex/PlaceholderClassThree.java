/*
 * Empty final class with no members beyond the default constructor.
 */
package com.dormevo.ixvovex;

public final class PlaceholderClassThree {
}
