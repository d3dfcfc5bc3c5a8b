/*
 * Holds dimension resource ids as public static int fields for use in place of R.dimen lookups;
 * some fields are fixed int literals and the rest are copied from R.dimen when the class is
 * initialized.
 */
package com.dormevo.ixvovex;

/** Resource ids. */
public final class DimenIds {

  public static int dimen7f070055 = 2131165269;

  public static int dimen7f0700c3 = 2131165379;

  public static int dimen7f0700d9 = 2131165401;

  public static int dimen7f0700e3 = 2131165411;

  public static int dimen7f0700e4 = 2131165412;

  public static int dimen7f0704c0 = 2131166400;

  public static int dimen7f0704c1 = 2131166401;

  public static int dimen7f0704c2 = 2131166402;

  public static int dimen7f0704ee = 2131166446;

  public static int dimen7f070528 = 2131166504;

  /**
   * These eight are read from R.dimen once, at class initialization; the fields are not final, so
   * assigning one changes only this copy and not the R.dimen value.
   */
  public static int categoryHeight = R.dimen.categoryHeight;
  public static int columnWidth = R.dimen.columnWidth;
  public static int cropHeight = R.dimen.cropHeight;
  public static int cropWidth = R.dimen.cropWidth;
  public static int gridSpacing = R.dimen.gridSpacing;
  public static int minItemHeight = R.dimen.minItemHeight;
  public static int popupWidth = R.dimen.popupWidth;
  public static int tableItemWidth = R.dimen.tableItemWidth;
}
