/*
 * Maps names to ints as public static fields that are not final, in two groups: literal values
 * named layout_*, then copies of R.layout entries. The literal values rise in small steps but skip
 * numbers in places, and declaration order differs from numeric order, so no value can be worked
 * out from a field's position. The R.layout group is sorted by field name in ordinal character
 * order: uppercase before lowercase, and '_' after uppercase. Since nothing is final, any caller
 * can reassign a field, and none can be a switch case label.
 */
package com.dormevo.ixvovex;

public final class LayoutIds2 {
  /**
   * layout_a through layout_L run one apart, from 2131492892 to 2131492929.
   */
  public static int layout_a = 2131492892;
  public static int layout_b = 2131492893;
  public static int layout_c = 2131492894;
  public static int layout_d = 2131492895;
  public static int layout_e = 2131492896;
  public static int layout_f = 2131492897;
  public static int layout_g = 2131492898;
  public static int layout_h = 2131492899;
  public static int layout_i = 2131492900;
  public static int layout_j = 2131492901;
  public static int layout_k = 2131492902;
  public static int layout_l = 2131492903;
  public static int layout_m = 2131492904;
  public static int layout_n = 2131492905;
  public static int layout_o = 2131492906;
  public static int layout_p = 2131492907;
  public static int layout_q = 2131492908;
  public static int layout_r = 2131492909;
  public static int layout_s = 2131492910;
  public static int layout_t = 2131492911;
  public static int layout_u = 2131492912;
  public static int layout_v = 2131492913;
  public static int layout_w = 2131492914;
  public static int layout_x = 2131492915;
  public static int layout_y = 2131492916;
  public static int layout_z = 2131492917;
  public static int layout_A = 2131492918;
  public static int layout_B = 2131492919;
  public static int layout_C = 2131492920;
  public static int layout_D = 2131492921;
  public static int layout_E = 2131492922;
  public static int layout_F = 2131492923;
  public static int layout_G = 2131492924;
  public static int layout_H = 2131492925;
  public static int layout_I = 2131492926;
  public static int layout_J = 2131492927;
  public static int layout_K = 2131492928;
  public static int layout_L = 2131492929;
  /**
   * Skips 2131492930, and layout_N skips 2131492932. After that, layout_O to layout_Z run one
   * apart up to 2131492945.
   */
  public static int layout_M = 2131492931;
  public static int layout_N = 2131492933;
  public static int layout_O = 2131492934;
  public static int layout_P = 2131492935;
  public static int layout_Q = 2131492936;
  public static int layout_R = 2131492937;
  public static int layout_S = 2131492938;
  public static int layout_T = 2131492939;
  public static int layout_U = 2131492940;
  public static int layout_V = 2131492941;
  public static int layout_W = 2131492942;
  public static int layout_X = 2131492943;
  public static int layout_Y = 2131492944;
  public static int layout_Z = 2131492945;
  /**
   * Jumps to 2131492973. The span from 2131492946 to 2131492972 goes to layout_a0 through
   * layout_z0, which are declared further down, so these uppercase-0 names hold higher values than
   * the lowercase-0 ones.
   */
  public static int layout_A0 = 2131492973;
  public static int layout_B0 = 2131492974;
  public static int layout_C0 = 2131492975;
  public static int layout_D0 = 2131492976;
  public static int layout_E0 = 2131492977;
  public static int layout_F0 = 2131492978;
  public static int layout_G0 = 2131492979;
  public static int layout_H0 = 2131492980;
  public static int layout_I0 = 2131492981;
  public static int layout_J0 = 2131492982;
  /**
   * Skips 2131492983; the run then climbs one at a time to 2131492999 at layout_Z0.
   */
  public static int layout_K0 = 2131492984;
  public static int layout_L0 = 2131492985;
  public static int layout_M0 = 2131492986;
  public static int layout_N0 = 2131492987;
  public static int layout_O0 = 2131492988;
  public static int layout_P0 = 2131492989;
  public static int layout_Q0 = 2131492990;
  public static int layout_R0 = 2131492991;
  public static int layout_S0 = 2131492992;
  public static int layout_T0 = 2131492993;
  public static int layout_U0 = 2131492994;
  public static int layout_V0 = 2131492995;
  public static int layout_W0 = 2131492996;
  public static int layout_X0 = 2131492997;
  public static int layout_Y0 = 2131492998;
  public static int layout_Z0 = 2131492999;
  /**
   * Resumes at 2131492946, one past layout_Z's 2131492945, and fills the span below layout_A0.
   */
  public static int layout_a0 = 2131492946;
  public static int layout_b0 = 2131492947;
  public static int layout_c0 = 2131492948;
  public static int layout_d0 = 2131492949;
  public static int layout_e0 = 2131492950;
  public static int layout_f0 = 2131492951;
  public static int layout_g0 = 2131492952;
  public static int layout_h0 = 2131492953;
  public static int layout_i0 = 2131492954;
  public static int layout_j0 = 2131492955;
  /**
   * Skips 2131492956. layout_l0 to layout_z0 then run one apart to 2131492972, one below
   * layout_A0's 2131492973.
   */
  public static int layout_k0 = 2131492957;
  public static int layout_l0 = 2131492958;
  public static int layout_m0 = 2131492959;
  public static int layout_n0 = 2131492960;
  public static int layout_o0 = 2131492961;
  public static int layout_p0 = 2131492962;
  public static int layout_q0 = 2131492963;
  public static int layout_r0 = 2131492964;
  public static int layout_s0 = 2131492965;
  public static int layout_t0 = 2131492966;
  public static int layout_u0 = 2131492967;
  public static int layout_v0 = 2131492968;
  public static int layout_w0 = 2131492969;
  public static int layout_x0 = 2131492970;
  public static int layout_y0 = 2131492971;
  public static int layout_z0 = 2131492972;
  /**
   * Continues at 2131493000, one past layout_Z0's 2131492999. layout_a1 through layout_A1 run one
   * apart to 2131493026.
   */
  public static int layout_a1 = 2131493000;
  public static int layout_b1 = 2131493001;
  public static int layout_c1 = 2131493002;
  public static int layout_d1 = 2131493003;
  public static int layout_e1 = 2131493004;
  public static int layout_f1 = 2131493005;
  public static int layout_g1 = 2131493006;
  public static int layout_h1 = 2131493007;
  public static int layout_i1 = 2131493008;
  public static int layout_j1 = 2131493009;
  public static int layout_k1 = 2131493010;
  public static int layout_l1 = 2131493011;
  public static int layout_m1 = 2131493012;
  public static int layout_n1 = 2131493013;
  public static int layout_o1 = 2131493014;
  public static int layout_p1 = 2131493015;
  public static int layout_q1 = 2131493016;
  public static int layout_r1 = 2131493017;
  public static int layout_s1 = 2131493018;
  public static int layout_t1 = 2131493019;
  public static int layout_u1 = 2131493020;
  public static int layout_v1 = 2131493021;
  public static int layout_w1 = 2131493022;
  public static int layout_x1 = 2131493023;
  public static int layout_y1 = 2131493024;
  public static int layout_z1 = 2131493025;
  public static int layout_A1 = 2131493026;
  /**
   * Skips 2131493027; layout_C1 to layout_W1 follow one apart up to 2131493049.
   */
  public static int layout_B1 = 2131493028;
  public static int layout_C1 = 2131493029;
  public static int layout_D1 = 2131493030;
  public static int layout_E1 = 2131493031;
  public static int layout_F1 = 2131493032;
  public static int layout_G1 = 2131493033;
  public static int layout_H1 = 2131493034;
  public static int layout_I1 = 2131493035;
  public static int layout_J1 = 2131493036;
  public static int layout_K1 = 2131493037;
  public static int layout_L1 = 2131493038;
  public static int layout_M1 = 2131493039;
  public static int layout_N1 = 2131493040;
  public static int layout_O1 = 2131493041;
  public static int layout_P1 = 2131493042;
  public static int layout_Q1 = 2131493043;
  public static int layout_R1 = 2131493044;
  public static int layout_S1 = 2131493045;
  public static int layout_T1 = 2131493046;
  public static int layout_U1 = 2131493047;
  public static int layout_V1 = 2131493048;
  public static int layout_W1 = 2131493049;
  /**
   * Jumps 32 from layout_W1's 2131493049, so no literal here uses 2131493050 through 2131493080.
   */
  public static int layout_X1 = 2131493081;
  public static int layout_Y1 = 2131493082;
  public static int layout_Z1 = 2131493083;
  /**
   * A change of suffix does not restart the numbering: layout_a2 is 2131493084, right after
   * layout_Z1's 2131493083.
   */
  public static int layout_a2 = 2131493084;
  public static int layout_b2 = 2131493085;
  public static int layout_c2 = 2131493086;
  public static int layout_d2 = 2131493087;
  /**
   * Skips 2131493088.
   */
  public static int layout_e2 = 2131493089;
  public static int layout_f2 = 2131493090;
  public static int layout_g2 = 2131493091;
  public static int layout_h2 = 2131493092;
  public static int layout_i2 = 2131493093;
  public static int layout_j2 = 2131493094;
  public static int layout_k2 = 2131493095;
  /**
   * Skips 2131493096.
   */
  public static int layout_l2 = 2131493097;
  public static int layout_m2 = 2131493098;
  public static int layout_n2 = 2131493099;
  public static int layout_o2 = 2131493100;
  public static int layout_p2 = 2131493101;
  public static int layout_q2 = 2131493102;
  public static int layout_r2 = 2131493103;
  public static int layout_s2 = 2131493104;
  public static int layout_t2 = 2131493105;
  public static int layout_u2 = 2131493106;
  public static int layout_v2 = 2131493107;
  public static int layout_w2 = 2131493108;
  /**
   * Jumps from 2131493108 to 2131493117, leaving eight values unused by the literals. layout_y2 to
   * layout_i3 then run one apart to 2131493154.
   */
  public static int layout_x2 = 2131493117;
  public static int layout_y2 = 2131493118;
  public static int layout_z2 = 2131493119;
  public static int layout_A2 = 2131493120;
  public static int layout_B2 = 2131493121;
  public static int layout_C2 = 2131493122;
  public static int layout_D2 = 2131493123;
  public static int layout_E2 = 2131493124;
  public static int layout_F2 = 2131493125;
  public static int layout_G2 = 2131493126;
  public static int layout_H2 = 2131493127;
  public static int layout_I2 = 2131493128;
  public static int layout_J2 = 2131493129;
  public static int layout_K2 = 2131493130;
  public static int layout_L2 = 2131493131;
  public static int layout_M2 = 2131493132;
  public static int layout_N2 = 2131493133;
  public static int layout_O2 = 2131493134;
  public static int layout_P2 = 2131493135;
  public static int layout_Q2 = 2131493136;
  public static int layout_R2 = 2131493137;
  public static int layout_S2 = 2131493138;
  public static int layout_T2 = 2131493139;
  public static int layout_U2 = 2131493140;
  public static int layout_V2 = 2131493141;
  public static int layout_W2 = 2131493142;
  public static int layout_X2 = 2131493143;
  public static int layout_Y2 = 2131493144;
  public static int layout_Z2 = 2131493145;
  public static int layout_a3 = 2131493146;
  public static int layout_b3 = 2131493147;
  public static int layout_c3 = 2131493148;
  public static int layout_d3 = 2131493149;
  public static int layout_e3 = 2131493150;
  public static int layout_f3 = 2131493151;
  public static int layout_g3 = 2131493152;
  public static int layout_h3 = 2131493153;
  public static int layout_i3 = 2131493154;
  /**
   * Skips 2131493155.
   */
  public static int layout_j3 = 2131493156;
  public static int layout_k3 = 2131493157;
  public static int layout_l3 = 2131493158;
  public static int layout_m3 = 2131493159;
  public static int layout_n3 = 2131493160;
  public static int layout_o3 = 2131493161;
  public static int layout_p3 = 2131493162;
  public static int layout_q3 = 2131493163;
  public static int layout_r3 = 2131493164;
  public static int layout_s3 = 2131493165;
  public static int layout_t3 = 2131493166;
  public static int layout_u3 = 2131493167;
  public static int layout_v3 = 2131493168;
  public static int layout_w3 = 2131493169;
  public static int layout_x3 = 2131493170;
  public static int layout_y3 = 2131493171;
  public static int layout_z3 = 2131493172;
  public static int layout_A3 = 2131493173;
  public static int layout_B3 = 2131493174;
  public static int layout_C3 = 2131493175;
  public static int layout_D3 = 2131493176;
  public static int layout_E3 = 2131493177;
  public static int layout_F3 = 2131493178;
  /**
   * Skips 2131493179.
   */
  public static int layout_G3 = 2131493180;
  public static int layout_H3 = 2131493181;
  public static int layout_I3 = 2131493182;
  public static int layout_J3 = 2131493183;
  public static int layout_K3 = 2131493184;
  public static int layout_L3 = 2131493185;
  public static int layout_M3 = 2131493186;
  public static int layout_N3 = 2131493187;
  public static int layout_O3 = 2131493188;
  public static int layout_P3 = 2131493189;
  /**
   * Skips 2131493190; layout_R3 to layout_n4 then run one apart to 2131493214.
   */
  public static int layout_Q3 = 2131493191;
  public static int layout_R3 = 2131493192;
  public static int layout_S3 = 2131493193;
  public static int layout_T3 = 2131493194;
  public static int layout_U3 = 2131493195;
  public static int layout_V3 = 2131493196;
  public static int layout_W3 = 2131493197;
  public static int layout_X3 = 2131493198;
  public static int layout_Y3 = 2131493199;
  public static int layout_Z3 = 2131493200;
  public static int layout_a4 = 2131493201;
  public static int layout_b4 = 2131493202;
  public static int layout_c4 = 2131493203;
  public static int layout_d4 = 2131493204;
  public static int layout_e4 = 2131493205;
  public static int layout_f4 = 2131493206;
  public static int layout_g4 = 2131493207;
  public static int layout_h4 = 2131493208;
  public static int layout_i4 = 2131493209;
  public static int layout_j4 = 2131493210;
  public static int layout_k4 = 2131493211;
  public static int layout_l4 = 2131493212;
  public static int layout_m4 = 2131493213;
  public static int layout_n4 = 2131493214;
  /**
   * Skips 2131493215, and layout_p4 skips 2131493217, giving two steps of two in a row.
   */
  public static int layout_o4 = 2131493216;
  public static int layout_p4 = 2131493218;
  public static int layout_q4 = 2131493219;
  public static int layout_r4 = 2131493220;
  /**
   * Skips 2131493221. Then comes the longest unbroken run, layout_t4 to layout_I5, covering
   * 2131493223 to 2131493290.
   */
  public static int layout_s4 = 2131493222;
  public static int layout_t4 = 2131493223;
  public static int layout_u4 = 2131493224;
  public static int layout_v4 = 2131493225;
  public static int layout_w4 = 2131493226;
  public static int layout_x4 = 2131493227;
  public static int layout_y4 = 2131493228;
  public static int layout_z4 = 2131493229;
  public static int layout_A4 = 2131493230;
  public static int layout_B4 = 2131493231;
  public static int layout_C4 = 2131493232;
  public static int layout_D4 = 2131493233;
  public static int layout_E4 = 2131493234;
  public static int layout_F4 = 2131493235;
  public static int layout_G4 = 2131493236;
  public static int layout_H4 = 2131493237;
  public static int layout_I4 = 2131493238;
  public static int layout_J4 = 2131493239;
  public static int layout_K4 = 2131493240;
  public static int layout_L4 = 2131493241;
  public static int layout_M4 = 2131493242;
  public static int layout_N4 = 2131493243;
  public static int layout_O4 = 2131493244;
  public static int layout_P4 = 2131493245;
  public static int layout_Q4 = 2131493246;
  public static int layout_R4 = 2131493247;
  public static int layout_S4 = 2131493248;
  public static int layout_T4 = 2131493249;
  public static int layout_U4 = 2131493250;
  public static int layout_V4 = 2131493251;
  public static int layout_W4 = 2131493252;
  public static int layout_X4 = 2131493253;
  public static int layout_Y4 = 2131493254;
  public static int layout_Z4 = 2131493255;
  public static int layout_a5 = 2131493256;
  public static int layout_b5 = 2131493257;
  public static int layout_c5 = 2131493258;
  public static int layout_d5 = 2131493259;
  public static int layout_e5 = 2131493260;
  public static int layout_f5 = 2131493261;
  public static int layout_g5 = 2131493262;
  public static int layout_h5 = 2131493263;
  public static int layout_i5 = 2131493264;
  public static int layout_j5 = 2131493265;
  public static int layout_k5 = 2131493266;
  public static int layout_l5 = 2131493267;
  public static int layout_m5 = 2131493268;
  public static int layout_n5 = 2131493269;
  public static int layout_o5 = 2131493270;
  public static int layout_p5 = 2131493271;
  public static int layout_q5 = 2131493272;
  public static int layout_r5 = 2131493273;
  public static int layout_s5 = 2131493274;
  public static int layout_t5 = 2131493275;
  public static int layout_u5 = 2131493276;
  public static int layout_v5 = 2131493277;
  public static int layout_w5 = 2131493278;
  public static int layout_x5 = 2131493279;
  public static int layout_y5 = 2131493280;
  public static int layout_z5 = 2131493281;
  public static int layout_A5 = 2131493282;
  public static int layout_B5 = 2131493283;
  public static int layout_C5 = 2131493284;
  public static int layout_D5 = 2131493285;
  public static int layout_E5 = 2131493286;
  public static int layout_F5 = 2131493287;
  public static int layout_G5 = 2131493288;
  public static int layout_H5 = 2131493289;
  public static int layout_I5 = 2131493290;
  /**
   * Skips 2131493291; layout_K5 to layout_Z5 then run one apart to 2131493308.
   */
  public static int layout_J5 = 2131493292;
  public static int layout_K5 = 2131493293;
  public static int layout_L5 = 2131493294;
  public static int layout_M5 = 2131493295;
  public static int layout_N5 = 2131493296;
  public static int layout_O5 = 2131493297;
  public static int layout_P5 = 2131493298;
  public static int layout_Q5 = 2131493299;
  public static int layout_R5 = 2131493300;
  public static int layout_S5 = 2131493301;
  public static int layout_T5 = 2131493302;
  public static int layout_U5 = 2131493303;
  public static int layout_V5 = 2131493304;
  public static int layout_W5 = 2131493305;
  public static int layout_X5 = 2131493306;
  public static int layout_Y5 = 2131493307;
  public static int layout_Z5 = 2131493308;
  /**
   * Skips two values, 2131493309 and 2131493310.
   */
  public static int layout_a6 = 2131493311;
  public static int layout_b6 = 2131493312;
  public static int layout_c6 = 2131493313;
  public static int layout_d6 = 2131493314;
  public static int layout_e6 = 2131493315;
  /**
   * From here the values are sparse. This one jumps 20 from layout_e6, then layout_h6 steps 3,
   * layout_i6 steps 5, layout_k6 steps 27 and layout_m6 steps 75.
   */
  public static int layout_f6 = 2131493335;
  public static int layout_g6 = 2131493336;
  public static int layout_h6 = 2131493339;
  public static int layout_i6 = 2131493344;
  public static int layout_j6 = 2131493345;
  public static int layout_k6 = 2131493372;
  public static int layout_l6 = 2131493373;
  /**
   * Highest literal in the class and the largest step, 75 above layout_l6's 2131493373.
   */
  public static int layout_m6 = 2131493448;

  /**
   * Each field from here copies its R.layout entry once, when the class initializes. Reassigning
   * one of these fields changes only that field, not R or any other field here.
   */
  public static int DISCOUNT_ROW = R.layout.DISCOUNT_ROW;
  /**
   * Like the other short names in this group (H, J, M, O0, P5, Q1, T1, T4, Y1, e, h, i, j, k, r,
   * r1, s, s1), this one copies the R.layout entry of the same name.
   */
  public static int F1 = R.layout.F1;
  public static int H = R.layout.H;
  public static int ITEM_ROW = R.layout.ITEM_ROW;
  public static int J = R.layout.J;
  public static int M = R.layout.M;
  public static int MODIFIER_ROW = R.layout.MODIFIER_ROW;
  public static int O0 = R.layout.O0;
  public static int ORDER_DETAIL = R.layout.ORDER_DETAIL;
  public static int P5 = R.layout.P5;
  public static int PAYMENT_ROW = R.layout.PAYMENT_ROW;
  public static int Q1 = R.layout.Q1;
  public static int T1 = R.layout.T1;
  public static int T4 = R.layout.T4;
  public static int Y1 = R.layout.Y1;
  public static int activityCashCloseOut = R.layout.activityCashCloseOut;
  public static int activityCashInOut = R.layout.activityCashInOut;
  public static int activityExpenseList = R.layout.activityExpenseList;
  public static int activityMgrZipCode = R.layout.activityMgrZipCode;
  public static int activityOpCustomerList = R.layout.activityOpCustomerList;
  public static int activityOrderTake = R.layout.activityOrderTake;
  public static int activitySplitOrder = R.layout.activitySplitOrder;
  public static int activityUnpaidOrder = R.layout.activityUnpaidOrder;
  public static int activityWorkingHour = R.layout.activityWorkingHour;
  public static int adapterCustomer = R.layout.adapterCustomer;
  public static int adapterInventoryAdjustItem = R.layout.adapterInventoryAdjustItem;
  public static int adapterInventoryAnalysisItem = R.layout.adapterInventoryAnalysisItem;
  public static int adapterInventoryCount = R.layout.adapterInventoryCount;
  public static int adapterModifierOption = R.layout.adapterModifierOption;
  public static int adapterPrinter = R.layout.adapterPrinter;
  public static int adapterRecipeChild = R.layout.adapterRecipeChild;
  public static int adapterRecipeGroup = R.layout.adapterRecipeGroup;
  public static int adapterTab = R.layout.adapterTab;
  public static int adapter_inventory_return_item = R.layout.adapter_inventory_return_item;
  public static int adapter_inventory_siop = R.layout.adapter_inventory_siop;
  public static int categoryImageItem = R.layout.categoryImageItem;
  public static int categoryItem = R.layout.categoryItem;
  public static int dialogOrderTableOptions = R.layout.dialogOrderTableOptions;
  public static int dialog_order_action = R.layout.dialog_order_action;
  public static int e = R.layout.e;
  public static int expenseSummaryHeader = R.layout.expenseSummaryHeader;
  public static int fragmentCashCloseOut = R.layout.fragmentCashCloseOut;
  public static int fragmentCategoryList = R.layout.fragmentCategoryList;
  public static int fragmentCloudSetting = R.layout.fragmentCloudSetting;
  public static int fragmentDeliveryReport = R.layout.fragmentDeliveryReport;
  public static int fragmentExtraSettings = R.layout.fragmentExtraSettings;
  public static int fragmentInventoryAdjust = R.layout.fragmentInventoryAdjust;
  public static int fragmentInventoryAnalysis = R.layout.fragmentInventoryAnalysis;
  public static int fragmentInventoryPurchase = R.layout.fragmentInventoryPurchase;
  public static int fragmentInventoryRecipe = R.layout.fragmentInventoryRecipe;
  public static int fragmentItemSelectSide = R.layout.fragmentItemSelectSide;
  public static int fragmentItemSelectTop = R.layout.fragmentItemSelectTop;
  /**
   * The field name drops the List suffix of its source, so a search for fragmentKitchenNoteList
   * finds this line and no field by that name.
   */
  public static int fragmentKitchenNote = R.layout.fragmentKitchenNoteList;
  public static int fragmentMailSetting = R.layout.fragmentMailSetting;
  public static int fragmentMemberGift = R.layout.fragmentMemberGift;
  public static int fragmentMemberTypeEdit = R.layout.fragmentMemberTypeEdit;
  public static int fragmentModifierGroup = R.layout.fragmentModifierGroup;
  public static int fragmentModifierSelect = R.layout.fragmentModifierSelect;
  public static int fragmentModifierSelectAlt = R.layout.fragmentModifierSelectAlt;
  public static int fragmentOrderPaymentDetail = R.layout.fragmentOrderPaymentDetail;
  public static int fragmentOrderTable = R.layout.fragmentOrderTable;
  public static int fragmentPlaceholder = R.layout.fragmentPlaceholder;
  public static int fragmentPrinterList = R.layout.fragmentPrinterList;
  public static int fragmentPrinterService = R.layout.fragmentPrinterService;
  public static int fragmentPromotionDiscount = R.layout.fragmentPromotionDiscount;
  public static int fragmentRecipeModifier = R.layout.fragmentRecipeModifier;
  public static int fragmentReservationEdit = R.layout.fragmentReservationEdit;
  public static int fragmentRolePermission = R.layout.fragmentRolePermission;
  public static int fragmentScaleBluetooth = R.layout.fragmentScaleBluetooth;
  public static int fragmentSyncSetting = R.layout.fragmentSyncSetting;
  public static int fragmentUser = R.layout.fragmentUser;
  public static int fragmentUserList = R.layout.fragmentUserList;
  public static int fragmentWarehouseItem = R.layout.fragmentWarehouseItem;
  /**
   * The underscore names come after every camelCase fragment field because '_' sorts after
   * uppercase letters in character order.
   */
  public static int fragment_inventory_check_list = R.layout.fragment_inventory_check_list;
  public static int fragment_inventory_return = R.layout.fragment_inventory_return;
  public static int fragment_inventory_siop = R.layout.fragment_inventory_siop;
  public static int fragment_member_gift_record = R.layout.fragment_member_gift_record;
  public static int fragment_modifier_group = R.layout.fragment_modifier_group;
  /**
   * The name differs from the source: this field holds R.layout.fragment_order_items, while
   * R.layout.ORDER_DETAIL is copied into ORDER_DETAIL above.
   */
  public static int fragment_order_detail = R.layout.fragment_order_items;
  public static int fragment_printer_image = R.layout.fragment_printer_image;
  public static int fragment_reservation_list = R.layout.fragment_reservation_list;
  public static int fragment_retail_operation = R.layout.fragment_retail_operation;
  public static int fragment_setting_company = R.layout.fragment_setting_company;
  public static int fragment_setting_printer_usb = R.layout.fragment_setting_printer_usb;
  public static int fragment_unpaid_order = R.layout.fragment_unpaid_order;
  public static int fragment_usb_printer = R.layout.fragment_usb_printer;
  public static int gatewayItemLayout = R.layout.gatewayItemLayout;
  public static int h = R.layout.h;
  public static int i = R.layout.i;
  public static int itemDevice = R.layout.itemDevice;
  public static int itemDeviceHeader = R.layout.itemDeviceHeader;
  public static int itemField = R.layout.itemField;
  public static int itemInventoryOperation = R.layout.itemInventoryOperation;
  public static int itemInventoryPurchase = R.layout.itemInventoryPurchase;
  public static int itemRolePermission = R.layout.itemRolePermission;
  public static int itemUser = R.layout.itemUser;
  public static int itemUserType = R.layout.itemUserType;
  public static int item_inventory_check = R.layout.item_inventory_check;
  public static int item_spinner = R.layout.item_spinner;
  public static int j = R.layout.j;
  public static int k = R.layout.k;
  public static int layout_tags = R.layout.layout_tags;
  public static int listItemModifierGroup = R.layout.listItemModifierGroup;
  public static int listItemWarehouseItem = R.layout.listItemWarehouseItem;
  public static int listLayout = R.layout.listLayout;
  public static int locationList = R.layout.locationList;
  public static int methodItemLayout = R.layout.methodItemLayout;
  public static int mgrList = R.layout.mgrList;
  public static int mgrTable = R.layout.mgrTable;
  public static int mgrTableGroup = R.layout.mgrTableGroup;
  public static int opDeliveryCustomer = R.layout.opDeliveryCustomer;
  public static int orderTakeButtons = R.layout.orderTakeButtons;
  public static int popupItemSearch = R.layout.popupItemSearch;
  public static int pos_fmt_order_payment = R.layout.pos_fmt_order_payment;
  public static int pos_payment_item = R.layout.pos_payment_item;
  public static int r = R.layout.r;
  public static int r1 = R.layout.r1;
  public static int recordLayout = R.layout.recordLayout;
  public static int s = R.layout.s;
  public static int s1 = R.layout.s1;
  public static int tableGroupItem = R.layout.tableGroupItem;
  public static int twoPaneLayout = R.layout.twoPaneLayout;
  public static int zipCodeFooter = R.layout.zipCodeFooter;
}
