/*
 * Maps names to ints as public statics in two groups: literal integers named style_*, then copies
 * of R.menu entries taken when the class initializes. Because the fields are not final, they are
 * not compile-time constants and cannot be used as switch case labels. Reading any of them
 * initializes the class, which runs every initializer in it.
 */
package com.dormevo.ixvovex;

public final class StyleIds {
  /**
   * style_a through style_d0 form one unbroken run from 2131623936 to 2131623991, one per field.
   * The blank lines after style_K do not break it: style_L continues at 2131623973.
   */
  public static int style_a = 2131623936;
  public static int style_b = 2131623937;
  public static int style_c = 2131623938;
  public static int style_d = 2131623939;
  public static int style_e = 2131623940;
  public static int style_f = 2131623941;
  public static int style_g = 2131623942;
  public static int style_h = 2131623943;
  public static int style_i = 2131623944;
  public static int style_j = 2131623945;
  public static int style_k = 2131623946;
  public static int style_l = 2131623947;
  public static int style_m = 2131623948;
  public static int style_n = 2131623949;
  public static int style_o = 2131623950;
  public static int style_p = 2131623951;
  public static int style_q = 2131623952;
  public static int style_r = 2131623953;
  public static int style_s = 2131623954;
  public static int style_t = 2131623955;
  public static int style_u = 2131623956;
  public static int style_v = 2131623957;
  public static int style_w = 2131623958;
  public static int style_x = 2131623959;
  public static int style_y = 2131623960;
  public static int style_z = 2131623961;
  public static int style_A = 2131623962;
  public static int style_B = 2131623963;
  public static int style_C = 2131623964;
  public static int style_D = 2131623965;
  public static int style_E = 2131623966;
  public static int style_F = 2131623967;
  public static int style_G = 2131623968;
  public static int style_H = 2131623969;
  public static int style_I = 2131623970;
  public static int style_J = 2131623971;
  public static int style_K = 2131623972;

  public static int style_L = 2131623973;

  public static int style_M = 2131623974;

  public static int style_N = 2131623975;

  public static int style_O = 2131623976;

  public static int style_P = 2131623977;

  public static int style_Q = 2131623978;

  public static int style_R = 2131623979;

  public static int style_S = 2131623980;

  public static int style_T = 2131623981;

  public static int style_U = 2131623982;

  public static int style_V = 2131623983;

  public static int style_W = 2131623984;

  public static int style_X = 2131623985;

  public static int style_Y = 2131623986;

  public static int style_Z = 2131623987;

  /**
   * The suffixed names carry on the same run: style_a0 is 2131623988, one past style_Z's
   * 2131623987.
   */
  public static int style_a0 = 2131623988;

  public static int style_b0 = 2131623989;

  public static int style_c0 = 2131623990;

  public static int style_d0 = 2131623991;

  /**
   * From here the fields copy R.menu entries instead of literals. They are sorted by field name in
   * ordinal character order, so uppercase names such as T and V come before addMenu.
   */
  public static int T = R.menu.T;
  public static int V = R.menu.V;
  public static int addMenu = R.menu.addMenu;
  public static int categoryListMenu = R.menu.categoryListMenu;
  public static int expenseListMenu = R.menu.expenseListMenu;
  public static int k = R.menu.k;
  public static int l = R.menu.l;
  public static int m = R.menu.m;
  public static int menuCashCloseOut = R.menu.menuCashCloseOut;
  public static int menuCashInOut = R.menu.menuCashInOut;
  public static int menuInventoryAdjust = R.menu.menuInventoryAdjust;
  public static int menuInventoryAnalysis = R.menu.menuInventoryAnalysis;
  public static int menuInventoryPurchase = R.menu.menuInventoryPurchase;
  public static int menuOpCustomer = R.menu.menuOpCustomer;
  /**
   * menuSettlementHistory sorts before menu_export because 'S' comes before '_' in character
   * order.
   */
  public static int menuSettlementHistory = R.menu.menuSettlementHistory;
  public static int menu_export = R.menu.menu_export;
  public static int menu_inventory_return = R.menu.menu_inventory_return;
  public static int splitOrder = R.menu.splitOrder;
  public static int unpaidOrder = R.menu.unpaidOrder;
  public static int warehouseItem = R.menu.warehouseItem;
}
