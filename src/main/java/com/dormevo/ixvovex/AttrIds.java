/*
 * Keeps ten unevenly spaced literal ints named attr_* and six copies of R.raw entries as public
 * statics that are not final, so any code may reassign them and none can serve as a switch case
 * label.
 */
package com.dormevo.ixvovex;

public final class AttrIds {
  public static int attr_a = 2131820544;
  public static int attr_b = 2131820545;
  public static int attr_c = 2131820548;
  public static int attr_d = 2131820555;
  public static int attr_e = 2131820557;
  public static int attr_f = 2131820559;
  public static int attr_g = 2131820560;
  public static int attr_h = 2131820561;
  public static int attr_i = 2131820563;
  public static int attr_j = 2131820564;

  public static int demoLocalized = R.raw.demoLocalized;
  public static int demoLocalizedAlt = R.raw.demoLocalizedAlt;
  public static int demoLocalizedExtra = R.raw.demoLocalizedExtra;
  public static int demoStandard = R.raw.demoStandard;
  public static int logo = R.raw.logo;
  public static int printer_setup_guide = R.raw.printer_setup_guide;
}
