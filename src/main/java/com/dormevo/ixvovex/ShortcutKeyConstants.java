/*
 * Final class with no members, so it holds no constants or state.
 */
package com.dormevo.ixvovex;

public final class ShortcutKeyConstants {
}
