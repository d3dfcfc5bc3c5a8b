/*
 * Holds eight unevenly spaced literal ints and a copy of R.string.appName, all as reassignable
 * statics set when the class initializes.
 */
package com.dormevo.ixvovex;

public final class StringIds2 {
  public static int string_a = 2131886132;
  public static int string_b = 2131886778;
  public static int string_c = 2131887277;
  public static int string_d = 2131887290;
  public static int string_e = 2131888300;
  public static int string_f = 2131888313;
  public static int string_g = 2131888663;
  public static int string_h = 2131888816;

  public static int appName = R.string.appName;
}
