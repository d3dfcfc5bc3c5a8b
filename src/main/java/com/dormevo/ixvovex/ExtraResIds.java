/*
 * Holds two extra resource ids as fixed int literals.
 */
package com.dormevo.ixvovex;

/** Resource ids. */
public final class ExtraResIds {

  public static int res7f0a0052 = 2131361874;

  public static int res7f0a0053 = 2131361875;

}
