/*
 * Holds drawable resource ids as public static int fields, so callers can use DrawableRes instead
 * of R.drawable. The first group holds fixed int literals; the second copies named R.drawable ids
 * when the class is initialized. No field is final, so any code can reassign them.
 */
package com.dormevo.ixvovex;

/** Resource ids. */
public final class DrawableRes {

  /**
   * The literal fields are plain ints compiled into this class and do not follow changes to the
   * generated resource table, so each must still match the resource it names.
   */
  public static int drawable7f080082 = 2131230850;

  public static int drawable7f080083 = 2131230851;

  public static int drawable7f0800a2 = 2131230882;

  public static int drawable7f0800b4 = 2131230900;

  public static int drawable7f0800b5 = 2131230901;

  public static int drawable7f0800b6 = 2131230902;

  public static int drawable7f0800e6 = 2131230950;

  public static int drawable7f0800ed = 2131230957;

  public static int drawable7f0800f2 = 2131230962;

  public static int drawable7f080116 = 2131230998;

  public static int drawable7f080118 = 2131231000;

  public static int drawable7f080119 = 2131231001;

  public static int drawable7f0801cd = 2131231181;

  public static int drawable7f0801cf = 2131231183;

  public static int drawable7f0801d2 = 2131231186;

  public static int drawable7f0801d3 = 2131231187;

  public static int drawable7f0801d4 = 2131231188;

  public static int drawable7f0801d5 = 2131231189;

  public static int drawable7f0801d6 = 2131231190;

  public static int drawable7f0801da = 2131231194;

  public static int drawable7f0801db = 2131231195;

  public static int drawable7f0801dc = 2131231196;

  public static int drawable7f0801dd = 2131231197;

  public static int drawable7f0801de = 2131231198;

  public static int drawable7f0801df = 2131231199;

  /**
   * Each named field takes its R.drawable value once, during class initialization; reassigning one
   * later leaves R.drawable unchanged and affects only code that reads DrawableRes.
   */
  public static int batteryFull = R.drawable.batteryFull;
  public static int batteryHigh = R.drawable.batteryHigh;
  public static int batteryLow = R.drawable.batteryLow;
  public static int batteryMedium = R.drawable.batteryMedium;
  public static int bgSelected = R.drawable.bgSelected;
  public static int categorySelectedBg = R.drawable.categorySelectedBg;
  public static int ic_chevron_down = R.drawable.ic_chevron_down;
  public static int ic_chevron_up = R.drawable.ic_chevron_up;
  public static int itemSelected = R.drawable.itemSelected;
  public static int normalBackground = R.drawable.normalBackground;
  public static int selectedBackground = R.drawable.selectedBackground;
}
