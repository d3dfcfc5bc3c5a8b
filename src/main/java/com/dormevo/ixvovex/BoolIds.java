/*
 * Holds one literal int and a reassignable copy of R.bool.isTablet.
 */
package com.dormevo.ixvovex;

public final class BoolIds {
  public static int bool_a = 2131951629;

  public static int isTablet = R.bool.isTablet;
}
