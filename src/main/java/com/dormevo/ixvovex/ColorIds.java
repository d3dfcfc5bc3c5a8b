package com.dormevo.ixvovex;

/**
 * The ids are mostly consecutive, but color_h skips 2132082704 and color_r jumps from 2132082714
 * to 2132082720. Never derive one color id from another by an offset.
 */
public final class ColorIds {
  public static int color_a = 2132082697;
  public static int color_b = 2132082698;
  public static int color_c = 2132082699;
  public static int color_d = 2132082700;
  public static int color_e = 2132082701;
  public static int color_f = 2132082702;
  public static int color_g = 2132082703;
  public static int color_h = 2132082705;
  public static int color_i = 2132082706;
  public static int color_j = 2132082707;
  public static int color_k = 2132082708;
  public static int color_l = 2132082709;
  public static int color_m = 2132082710;
  public static int color_n = 2132082711;
  public static int color_o = 2132082712;
  public static int color_p = 2132082713;
  public static int color_q = 2132082714;
  public static int color_r = 2132082720;
  public static int color_s = 2132082721;
  public static int color_t = 2132082722;
  public static int color_u = 2132082723;
}
