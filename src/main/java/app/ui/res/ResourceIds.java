/*
 * Defines two kinds of static data meant to be used together: int arrays that list attribute ids,
 * and int positions that pick entries out of those arrays. No method runs here, and each field
 * gets its value from its initializer when the class is initialized. Because each field is public
 * static and not final, any code can reassign it later. A position has meaning only alongside its
 * array, since the same number, such as 0, selects a different id in each array. Arrays with equal
 * contents are still separate objects, because each initializer builds its own array.
 */
package app.ui.res;

/**
 * Styleable attribute index constants and attribute id arrays.
 */
public final class ResourceIds {

    /**
     * Positions count from 0, so a position p is in range for an array only when p is less than
     * the array's length. IDS_a has 9 entries, so only positions 0 to 8 are valid with it, and
     * this value of 10 would not be. These fields are not final, so they are not compile-time
     * constants: Java rejects them as switch case labels, and a reader gets whatever value was
     * last assigned.
     */
    public static int ID_A = 10;
    public static int ID_A0 = 1;
    public static int ID_A1 = 1;
    public static int ID_A2 = 5;
    public static int ID_A3 = 5;
    /**
     * Many positions share a value, as this 0 does with ID_A6, ID_C1 and ID_D2. Each one still
     * selects the first entry of whichever array it is used with, so equal values do not mean
     * equal attributes.
     */
    public static int ID_A4 = 0;
    public static int ID_A6 = 0;
    /**
     * The fields whose names end in 7 go as high as 74 (ID_W7). Only IDS_B6, with 75 entries at
     * positions 0 to 74, is long enough for any value from 44 upward, because the next longest
     * array, IDS_y0, stops at position 43.
     */
    public static int ID_A7 = 50;
    public static int ID_B = 11;
    public static int ID_B0 = 3;
    public static int ID_B2 = 6;
    public static int ID_B3 = 7;
    public static int ID_B4 = 1;
    public static int ID_B5 = 2;
    public static int ID_B7 = 51;
    public static int ID_C = 12;
    public static int ID_C0 = 4;
    public static int ID_C1 = 0;
    public static int ID_C3 = 8;
    public static int ID_C5 = 3;
    public static int ID_C6 = 0;
    public static int ID_C7 = 52;
    public static int ID_D = 13;
    public static int ID_D0 = 5;
    public static int ID_D1 = 1;
    public static int ID_D2 = 0;
    public static int ID_D3 = 9;
    public static int ID_D4 = 0;
    public static int ID_D5 = 4;
    public static int ID_D6 = 1;
    public static int ID_D7 = 53;
    public static int ID_E = 14;
    public static int ID_E0 = 6;
    public static int ID_E1 = 2;
    public static int ID_E2 = 1;
    public static int ID_E3 = 10;
    public static int ID_E4 = 1;
    public static int ID_E5 = 5;
    public static int ID_E6 = 2;
    public static int ID_E7 = 54;
    public static int ID_F = 15;
    public static int ID_F0 = 7;
    public static int ID_F2 = 2;
    public static int ID_F5 = 6;
    public static int ID_F6 = 3;
    public static int ID_F7 = 55;
    public static int ID_G = 16;
    public static int ID_G0 = 8;
    public static int ID_G2 = 3;
    public static int ID_G3 = 0;
    public static int ID_G6 = 4;
    public static int ID_G7 = 56;
    public static int ID_H = 17;
    public static int ID_H0 = 9;
    public static int ID_H2 = 4;
    public static int ID_H3 = 1;
    public static int ID_H4 = 0;
    public static int ID_H6 = 5;
    public static int ID_H7 = 57;
    public static int ID_I = 18;
    public static int ID_I0 = 10;
    public static int ID_I2 = 5;
    public static int ID_I3 = 2;
    public static int ID_I4 = 1;
    public static int ID_I6 = 6;
    public static int ID_I7 = 58;
    public static int ID_J = 19;
    public static int ID_J0 = 11;
    public static int ID_J2 = 6;
    public static int ID_J3 = 3;
    public static int ID_J4 = 2;
    public static int ID_J5 = 0;
    public static int ID_J6 = 7;
    public static int ID_J7 = 59;
    public static int ID_K = 20;
    public static int ID_K0 = 12;
    public static int ID_K1 = 0;
    public static int ID_K2 = 7;
    public static int ID_K3 = 4;
    public static int ID_K4 = 3;
    public static int ID_K5 = 1;
    public static int ID_K6 = 8;
    public static int ID_K7 = 60;
    public static int ID_L = 21;
    public static int ID_L0 = 13;
    public static int ID_L1 = 1;
    public static int ID_L2 = 8;
    public static int ID_L3 = 5;
    public static int ID_L4 = 4;
    public static int ID_L5 = 2;
    public static int ID_L6 = 9;
    public static int ID_L7 = 61;
    public static int ID_M = 22;
    public static int ID_M0 = 14;
    public static int ID_M2 = 9;
    public static int ID_M3 = 6;
    public static int ID_M5 = 3;
    public static int ID_M6 = 10;
    public static int ID_M7 = 62;
    public static int ID_N = 23;
    public static int ID_N0 = 15;
    public static int ID_N2 = 10;
    public static int ID_N3 = 7;
    public static int ID_N4 = 0;
    public static int ID_N5 = 4;
    public static int ID_N6 = 11;
    public static int ID_N7 = 65;
    public static int ID_O = 24;
    public static int ID_O0 = 16;
    public static int ID_O1 = 0;
    public static int ID_O2 = 11;
    public static int ID_O3 = 8;
    public static int ID_O4 = 1;
    public static int ID_O5 = 5;
    public static int ID_O6 = 12;
    public static int ID_O7 = 66;
    public static int ID_P = 25;
    public static int ID_P0 = 17;
    public static int ID_P2 = 12;
    public static int ID_P3 = 9;
    public static int ID_P4 = 2;
    public static int ID_P5 = 6;
    public static int ID_P6 = 13;
    public static int ID_P7 = 67;
    public static int ID_Q = 26;
    public static int ID_Q0 = 18;
    public static int ID_Q2 = 13;
    public static int ID_Q5 = 7;
    public static int ID_Q6 = 14;
    public static int ID_Q7 = 68;
    public static int ID_R = 27;
    public static int ID_R0 = 19;
    public static int ID_R1 = 0;
    public static int ID_R2 = 14;
    public static int ID_R3 = 0;
    public static int ID_R4 = 0;
    public static int ID_R5 = 8;
    public static int ID_R6 = 15;
    public static int ID_R7 = 69;
    public static int ID_S0 = 20;
    public static int ID_S1 = 1;
    public static int ID_S2 = 15;
    public static int ID_S3 = 1;
    public static int ID_S4 = 1;
    public static int ID_S5 = 9;
    public static int ID_S6 = 16;
    public static int ID_S7 = 70;
    public static int ID_T0 = 21;
    public static int ID_T2 = 16;
    public static int ID_T3 = 2;
    public static int ID_T4 = 2;
    public static int ID_T6 = 17;
    public static int ID_T7 = 71;
    public static int ID_U0 = 22;
    public static int ID_U1 = 0;
    public static int ID_U2 = 17;
    public static int ID_U3 = 3;
    public static int ID_U5 = 0;
    public static int ID_U6 = 18;
    public static int ID_U7 = 72;
    public static int ID_V0 = 23;
    public static int ID_V1 = 1;
    public static int ID_V2 = 18;
    public static int ID_V3 = 4;
    public static int ID_V4 = 0;
    public static int ID_V6 = 19;
    public static int ID_V7 = 73;
    public static int ID_W = 0;
    public static int ID_W0 = 24;
    public static int ID_W1 = 2;
    public static int ID_W2 = 19;
    public static int ID_W3 = 5;
    public static int ID_W4 = 1;
    public static int ID_W6 = 20;
    public static int ID_W7 = 74;
    public static int ID_X = 1;
    public static int ID_X0 = 25;
    public static int ID_X1 = 3;
    public static int ID_X2 = 20;
    public static int ID_X3 = 6;
    public static int ID_X4 = 2;
    public static int ID_X6 = 21;
    public static int ID_Y = 2;
    public static int ID_Y0 = 26;
    public static int ID_Y1 = 4;
    public static int ID_Y2 = 21;
    public static int ID_Y3 = 7;
    public static int ID_Y4 = 5;
    public static int ID_Y5 = 0;
    public static int ID_Y6 = 22;
    /**
     * ID_Y7 and ID_Z7 hold 0 and 1, far below the other fields ending in 7. Position 0 is in range
     * for every array here, since none is empty. Position 1 fits every array except the
     * single-entry ones, such as IDS_N1 and IDS_V5.
     */
    public static int ID_Y7 = 0;
    public static int ID_Z = 3;
    public static int ID_Z0 = 27;
    public static int ID_Z1 = 5;
    public static int ID_Z2 = 22;
    public static int ID_Z3 = 8;
    public static int ID_Z4 = 6;
    public static int ID_Z5 = 1;
    public static int ID_Z6 = 23;
    public static int ID_Z7 = 1;
    public static int ID_a0 = 4;
    public static int ID_a1 = 28;
    public static int ID_a2 = 6;
    public static int ID_a3 = 23;
    public static int ID_a4 = 11;
    public static int ID_a6 = 2;
    public static int ID_a7 = 24;
    public static int ID_a8 = 2;
    /**
     * ID_b through ID_j hold the consecutive values 0 to 8, which together cover each position of
     * a nine-entry array such as IDS_a or IDS_b8.
     */
    public static int ID_b = 0;
    public static int ID_b0 = 5;
    public static int ID_b1 = 29;
    public static int ID_b2 = 7;
    public static int ID_b3 = 25;
    public static int ID_b4 = 12;
    public static int ID_b6 = 3;
    public static int ID_b7 = 25;
    public static int ID_c = 1;
    public static int ID_c0 = 6;
    public static int ID_c1 = 30;
    public static int ID_c2 = 8;
    public static int ID_c3 = 26;
    public static int ID_c6 = 4;
    public static int ID_c7 = 26;
    public static int ID_d = 2;
    public static int ID_d0 = 7;
    public static int ID_d1 = 31;
    public static int ID_d3 = 27;
    public static int ID_d4 = 0;
    public static int ID_d6 = 5;
    public static int ID_d7 = 27;
    public static int ID_e = 3;
    public static int ID_e0 = 8;
    public static int ID_e1 = 32;
    public static int ID_e2 = 0;
    public static int ID_e4 = 1;
    public static int ID_e6 = 6;
    public static int ID_e7 = 28;
    public static int ID_f = 4;
    public static int ID_f0 = 9;
    public static int ID_f1 = 33;
    public static int ID_f2 = 1;
    public static int ID_f3 = 0;
    public static int ID_f4 = 2;
    public static int ID_f6 = 7;
    public static int ID_f7 = 29;
    public static int ID_g = 5;
    public static int ID_g0 = 10;
    public static int ID_g1 = 34;
    public static int ID_g2 = 2;
    public static int ID_g3 = 1;
    public static int ID_g4 = 3;
    public static int ID_g6 = 8;
    public static int ID_g7 = 30;
    public static int ID_h = 6;
    public static int ID_h0 = 11;
    public static int ID_h1 = 35;
    public static int ID_h3 = 2;
    public static int ID_h4 = 4;
    public static int ID_h5 = 0;
    public static int ID_h6 = 9;
    public static int ID_h7 = 31;
    public static int ID_i = 7;
    public static int ID_i0 = 12;
    public static int ID_i1 = 36;
    public static int ID_i3 = 3;
    public static int ID_i4 = 6;
    public static int ID_i6 = 10;
    public static int ID_i7 = 32;
    public static int ID_j = 8;
    public static int ID_j0 = 13;
    public static int ID_j1 = 37;
    public static int ID_j3 = 4;
    public static int ID_j4 = 7;
    public static int ID_j6 = 11;
    public static int ID_j7 = 33;
    public static int ID_k0 = 14;
    public static int ID_k1 = 38;
    public static int ID_k3 = 5;
    public static int ID_k4 = 8;
    public static int ID_k6 = 12;
    public static int ID_k7 = 34;
    public static int ID_l0 = 15;
    public static int ID_l1 = 39;
    public static int ID_l3 = 6;
    public static int ID_l4 = 9;
    public static int ID_l5 = 0;
    public static int ID_l6 = 13;
    public static int ID_l7 = 35;
    public static int ID_m = 0;
    public static int ID_m0 = 16;
    public static int ID_m1 = 41;
    public static int ID_m3 = 7;
    public static int ID_m4 = 10;
    public static int ID_m6 = 14;
    public static int ID_m7 = 36;
    public static int ID_n = 1;
    public static int ID_n0 = 17;
    public static int ID_n1 = 42;
    public static int ID_n4 = 11;
    public static int ID_n6 = 15;
    public static int ID_n7 = 37;
    public static int ID_o = 2;
    public static int ID_o0 = 18;
    public static int ID_o1 = 43;
    public static int ID_o2 = 0;
    public static int ID_o3 = 0;
    public static int ID_o6 = 16;
    public static int ID_o7 = 38;
    public static int ID_p0 = 19;
    public static int ID_p2 = 1;
    public static int ID_p3 = 1;
    public static int ID_p5 = 0;
    public static int ID_p6 = 17;
    public static int ID_p7 = 39;
    /**
     * ID_q through ID_z hold 0 to 9, and ID_A through ID_R continue with 10 to 27. That gives one
     * value per position with no gaps or repeats, which spans exactly the 28 positions of a
     * 28-entry array such as IDS_p or IDS_C2.
     */
    public static int ID_q = 0;
    public static int ID_q0 = 20;
    public static int ID_q1 = 0;
    public static int ID_q2 = 2;
    public static int ID_q4 = 0;
    public static int ID_q5 = 1;
    public static int ID_q6 = 18;
    public static int ID_q7 = 40;
    public static int ID_r = 1;
    public static int ID_r0 = 21;
    public static int ID_r1 = 1;
    public static int ID_r2 = 3;
    public static int ID_r3 = 0;
    public static int ID_r4 = 1;
    public static int ID_r5 = 2;
    public static int ID_r6 = 19;
    public static int ID_r7 = 41;
    public static int ID_s = 2;
    public static int ID_s0 = 22;
    public static int ID_s1 = 2;
    public static int ID_s2 = 4;
    public static int ID_s3 = 2;
    public static int ID_s4 = 2;
    public static int ID_s5 = 3;
    public static int ID_s6 = 20;
    public static int ID_s7 = 42;
    public static int ID_t = 3;
    public static int ID_t0 = 23;
    public static int ID_t1 = 3;
    public static int ID_t3 = 4;
    public static int ID_t4 = 3;
    public static int ID_t5 = 4;
    public static int ID_t6 = 21;
    public static int ID_t7 = 43;
    public static int ID_u = 4;
    public static int ID_u0 = 24;
    public static int ID_u1 = 4;
    public static int ID_u3 = 7;
    public static int ID_u4 = 4;
    public static int ID_u5 = 5;
    public static int ID_u6 = 22;
    public static int ID_u7 = 44;
    public static int ID_v = 5;
    public static int ID_v0 = 26;
    public static int ID_v1 = 5;
    public static int ID_v2 = 0;
    public static int ID_v5 = 6;
    public static int ID_v6 = 23;
    public static int ID_v7 = 45;
    public static int ID_w = 6;
    public static int ID_w1 = 6;
    public static int ID_w2 = 1;
    public static int ID_w3 = 1;
    public static int ID_w4 = 0;
    public static int ID_w5 = 7;
    public static int ID_w6 = 24;
    public static int ID_w7 = 46;
    public static int ID_x = 7;
    public static int ID_x0 = 0;
    public static int ID_x2 = 2;
    public static int ID_x3 = 2;
    public static int ID_x4 = 1;
    public static int ID_x5 = 8;
    public static int ID_x6 = 25;
    public static int ID_x7 = 47;
    public static int ID_y = 8;
    public static int ID_y2 = 3;
    public static int ID_y3 = 3;
    public static int ID_y4 = 2;
    public static int ID_y5 = 9;
    public static int ID_y6 = 26;
    public static int ID_y7 = 48;
    public static int ID_z = 9;
    public static int ID_z0 = 0;
    public static int ID_z1 = 0;
    public static int ID_z2 = 4;
    public static int ID_z3 = 4;
    public static int ID_z7 = 49;
    /**
     * Every array in this class lists its ids in strictly ascending order with no repeats, so an
     * id appears at most once per array. Adding an id means inserting it at its sorted place,
     * which shifts each later entry up by one. Any position at or past the insertion point would
     * then select a different id unless it is also raised by one.
     */
    public static int[] IDS_a = {16842964, 16843919, 16844096, 2130969061, 2130969095, 2130969440, 2130969441, 2130969442, 2130969946};
    public static int[] IDS_k = {2130969936, 2130969937, 2130969941, 2130969942};
    public static int[] IDS_l = {2130969434, 2130969435, 2130969436};
    /**
     * Holds 28 ids, so valid positions run from 0 to 27. The unbroken run of ids from 2130968675
     * to 2130968685 sits at consecutive positions 8 through 18, after the two ids at 0 and 1 and
     * the run from 2130968668 to 2130968673 at 2 through 7.
     */
    public static int[] IDS_p = {2130968646, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130969255, 2130969256, 2130969342, 2130969548, 2130969553, 2130969639, 2130969641, 2130970199, 2130970200};
    public static int[] IDS_S = {16843065, 2130969239, 2130969280, 2130969283, 2130969288, 2130969566, 2130969796, 2130969799, 2130970157, 2130970160, 2130970177, 2130970209, 2130970210, 2130970211, 2130970217, 2130970219, 2130970220, 2130970221};
    public static int[] IDS_T = {2130968619, 2130968666, 2130969061, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969243, 2130969560, 2130969631, 2130969660, 2130969662, 2130969663, 2130969736};
    public static int[] IDS_U = {16843072, 2130968910, 2130969303, 2130969771, 2130969782};
    /**
     * Holds 27 ids at positions 0 to 26. The ids 2130969771 and 2130969782 often appear as an
     * adjacent pair, as in this array, IDS_U and IDS_z4. Each array orders its entries on its own,
     * so the pair sits at positions 24 and 25 here, at 3 and 4 in IDS_U, and at 0 and 1 in IDS_z4,
     * which holds only that pair.
     */
    public static int[] IDS_V = {16843039, 16843040, 16843840, 2130968666, 2130968690, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969216, 2130969481, 2130969482, 2130969483, 2130969660, 2130969662, 2130969663, 2130969667, 2130969771, 2130969782, 2130969795};
    public static int[] IDS_w0 = {2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764};
    /**
     * Holds 44 ids at positions 0 to 43, making it the second-longest array after IDS_B6. Its
     * eight smallest values fill positions 0 to 7, and the larger ids begin at position 8 with
     * 2130968775.
     */
    public static int[] IDS_y0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 16844144, 2130968775, 2130968776, 2130968780, 2130968781, 2130968784, 2130968785, 2130968786, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968799, 2130968800, 2130968801, 2130968803, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130969081, 2130969208, 2130969240, 2130969259, 2130969265, 2130969741, 2130969771, 2130969782, 2130969806, 2130970075, 2130970090};
    public static int[] IDS_p1 = {2130968774, 2130968795, 2130968796, 2130968797, 2130969768, 2130969820, 2130969822};
    public static int[] IDS_x1 = {2130969279, 2130969282, 2130969284, 2130969286, 2130969287};
    /**
     * Worked example: position 0 of this array holds 2130968816 and position 1 holds 2130968819. A
     * position value of 1 used with it therefore reads the second id, while any value of 2 or more
     * falls outside its length of 2.
     */
    public static int[] IDS_y1 = {2130968816, 2130968819};
    public static int[] IDS_B1 = {2130968817, 2130969517, 2130969769};
    public static int[] IDS_F1 = {2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968952, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969128, 2130969210, 2130969552, 2130969748, 2130969750, 2130969947, 2130969959, 2130969961, 2130970125, 2130970127, 2130970128, 2130970135, 2130970136, 2130970139, 2130970142};
    public static int[] IDS_G1 = {2130969354, 2130969355};
    public static int[] IDS_H1 = {2130968666, 2130969660, 2130969667};
    public static int[] IDS_I1 = {2130968831, 2130969061, 2130969118, 2130969119, 2130969240, 2130969806, 2130969812};
    public static int[] IDS_J1 = {2130968691, 2130968692};
    public static int[] IDS_M1 = {16842766, 2130968666, 2130968667, 2130968708, 2130969061, 2130969081, 2130969136, 2130969137, 2130969240, 2130969257, 2130969550, 2130969711, 2130969741, 2130969771, 2130969782, 2130969806, 2130970193};
    /**
     * Holds a single id, so 0 is its only valid position. Its one id, 2130968691, is also the
     * first entry of IDS_J1, but the two remain separate arrays.
     */
    public static int[] IDS_N1 = {2130968691};
    public static int[] IDS_P1 = {2130968666, 2130969479, 2130969481, 2130969482, 2130969483};
    public static int[] IDS_Q1 = {2130969252, 2130969445};
    public static int[] IDS_T1 = {2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196};
    public static int[] IDS_d2 = {16843017, 16843264, 2130969212};
    public static int[] IDS_h2 = {2130969479, 2130969481, 2130969482, 2130969483, 2130969660, 2130969662, 2130969663, 2130969665, 2130969667};
    public static int[] IDS_i2 = {2130969278, 2130969285, 2130970173, 2130970175, 2130970176};
    public static int[] IDS_j2 = {2130969972};
    public static int[] IDS_k2 = {2130969943};
    public static int[] IDS_l2 = {2130969564, 2130969712};
    public static int[] IDS_m2 = {2130968919, 2130968920, 2130968935, 2130969283, 2130969287, 2130969566, 2130969799};
    public static int[] IDS_n2 = {2130968659, 2130968660, 2130968661, 2130968662, 2130968666};
    public static int[] IDS_t2 = {2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489};
    public static int[] IDS_u2 = {16843296, 16843916, 2130969050, 2130969815, 2130969816, 2130969817, 2130969818};
    public static int[] IDS_C2 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968963, 2130969061, 2130969258, 2130969260, 2130969262, 2130969263, 2130969266, 2130969267, 2130969649, 2130969741, 2130969758, 2130969759, 2130969760, 2130969761, 2130969771, 2130969782, 2130969949, 2130969950, 2130970141};
    public static int[] IDS_e3 = {16842766, 16843027, 2130968741, 2130969291, 2130969652, 2130969656, 2130969771, 2130969782};
    /**
     * Holds the same two ids in the same order as IDS_f5, yet the two initializers create distinct
     * arrays. IDS_n3 == IDS_f5 is therefore false while Arrays.equals on them is true, and writing
     * an element of one is not seen through the other.
     */
    public static int[] IDS_n3 = {2130969432, 2130969433};
    public static int[] IDS_q3 = {16842766, 16843027, 2130968773, 2130969291, 2130969768, 2130969771, 2130969782, 2130969822};
    public static int[] IDS_v3 = {16843277, 2130968666, 2130968992, 2130968993, 2130968994, 2130968995, 2130969638, 2130969723, 2130970238, 2130970239, 2130970240};
    /**
     * Its first four ids, 16843191 to 16843194, also appear as four consecutive entries of IDS_C2,
     * at positions 2 to 5 there against 0 to 3 here.
     */
    public static int[] IDS_F3 = {16843191, 16843192, 16843193, 16843194, 2130969300, 2130969314, 2130969315, 2130969322, 2130969323, 2130969328};
    public static int[] IDS_Q3 = {16843237, 2130968749, 2130968775, 2130968777, 2130968778, 2130968779, 2130968780, 2130969741, 2130969771, 2130969782, 2130969938, 2130969949, 2130969950};
    public static int[] IDS_c4 = {16843015, 2130968733, 2130968735, 2130968737, 2130968738, 2130968744, 2130968765, 2130968782, 2130969084, 2130969091, 2130969741, 2130970195};
    public static int[] IDS_o4 = {2130969939, 2130969940};
    public static int[] IDS_p4 = {2130969017, 2130969022, 2130969023, 2130969025, 2130969344};
    /**
     * All three of its ids also appear in IDS_c4, at positions 5, 10 and 11 there but at 0, 1 and
     * 2 here. A position has to be used with the array it was defined for.
     */
    public static int[] IDS_v4 = {2130968744, 2130969741, 2130970195};
    public static int[] IDS_z4 = {2130969771, 2130969782};
    public static int[] IDS_C4 = {2130968991, 2130969948};
    public static int[] IDS_F4 = {2130970100, 2130970101, 2130970102, 2130970103, 2130970162, 2130970163, 2130970164};
    public static int[] IDS_G4 = {16843958, 16844144, 16844159, 2130969208, 2130969444};
    public static int[] IDS_M4 = {16842804, 16844159, 2130969444};
    public static int[] IDS_Q4 = {2130968666, 2130968818, 2130969333};
    public static int[] IDS_U4 = {2130969476, 2130969478, 2130969631, 2130969771, 2130969782, 2130969960, 2130970126};
    public static int[] IDS_a5 = {16843093, 16843097, 16843173, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969103, 2130969117, 2130969480, 2130969771};
    public static int[] IDS_b5 = {2130968614, 2130968666, 2130969061, 2130969253, 2130969254, 2130969261, 2130969298, 2130969299, 2130969301, 2130969304, 2130969306, 2130969307, 2130969311, 2130969312, 2130969313, 2130969325, 2130969326, 2130969327, 2130969328, 2130969337, 2130969338, 2130969341, 2130969557, 2130969559};
    public static int[] IDS_c5 = {2130968830, 2130968944, 2130969095, 2130969102, 2130969104, 2130969105, 2130969232, 2130969233, 2130969309, 2130969321, 2130969561, 2130969660, 2130969665, 2130969667, 2130969751, 2130969771, 2130969782, 2130969957};
    /**
     * Holds 38 ids at positions 0 to 37. Here the pair 2130969771 and 2130969782 sits at positions
     * 30 and 31, against 24 and 25 in IDS_V.
     */
    public static int[] IDS_d5 = {16842931, 16842964, 16842973, 16843039, 2130968711, 2130969022, 2130969023, 2130969048, 2130969061, 2130969077, 2130969232, 2130969299, 2130969302, 2130969305, 2130969306, 2130969307, 2130969308, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969324, 2130969326, 2130969328, 2130969329, 2130969559, 2130969771, 2130969782, 2130969932, 2130969952, 2130969953, 2130969954, 2130969955, 2130970152};
    /**
     * Its single id, 2130969652, is also the entry at position 4 of IDS_e3, but here only position
     * 0 is valid.
     */
    public static int[] IDS_e5 = {2130969652};
    public static int[] IDS_f5 = {2130969432, 2130969433};
    public static int[] IDS_g5 = {2130969517};
    public static int[] IDS_i5 = {2130969567, 2130970198};
    public static int[] IDS_j5 = {2130969292};
    public static int[] IDS_k5 = {2130968700};
    public static int[] IDS_m5 = {16842804, 16843039, 16843087, 16843088, 2130968618, 2130968666, 2130968997, 2130968999, 2130969061, 2130969078, 2130969211, 2130969241, 2130969440, 2130969441, 2130969631, 2130969933, 2130969949, 2130969950, 2130970072, 2130970124};
    /**
     * Holds 31 ids at positions 0 to 30 and shares several ids with IDS_m5 just above. Each array
     * numbers its own entries: 16843039 is at position 2 here and at position 1 in IDS_m5.
     */
    public static int[] IDS_n5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637, 2130968649, 2130968656, 2130968666, 2130968820, 2130968909, 2130968918, 2130968998, 2130969027, 2130969217, 2130969232, 2130969241, 2130969268, 2130969345, 2130969719, 2130969720, 2130969752, 2130969753, 2130969754, 2130969958, 2130969968, 2130970194, 2130970207};
    public static int[] IDS_o5 = {2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968};
    public static int[] IDS_z5 = {2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969771, 2130969782, 2130969949, 2130969950};
    public static int[] IDS_A5 = {16843039, 16843040, 16843840, 2130968666, 2130968693, 2130968957, 2130969771, 2130969782};
    public static int[] IDS_G5 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968766, 2130968953, 2130969230, 2130969231, 2130969336, 2130969339, 2130969568, 2130970097, 2130970098, 2130970099, 2130970104, 2130970105, 2130970106, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970118, 2130970119, 2130970120, 2130970121, 2130970157, 2130970158, 2130970159, 2130970161, 2130970165, 2130970166, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970174, 2130970176};
    public static int[] IDS_H5 = {2130969826, 2130969827, 2130969828, 2130969829};
    public static int[] IDS_I5 = {16843039, 2130968612, 2130968639, 2130968663, 2130968666, 2130968667, 2130969061, 2130969546, 2130969771, 2130969782};
    public static int[] IDS_T5 = {2130970223};
    public static int[] IDS_V5 = {2130970195};
    public static int[] IDS_W5 = {16842754, 16842994, 16843087};
    /**
     * Holds 27 ids. It runs from 2130969981 through 2130970002 with no gaps at positions 0 to 21,
     * then continues with 2130970004, 2130970005 and 2130970007 to 2130970009 at positions 22 to
     * 26. Past position 21, a position therefore no longer equals the id minus 2130969981:
     * 2130970004 is at 22, not 23.
     */
    public static int[] IDS_X5 = {2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970004, 2130970005, 2130970007, 2130970008, 2130970009};
    public static int[] IDS_z6 = {2130970080};
    /**
     * The longest array, with 75 ids at positions 0 to 74. Worked example: position 74, the value
     * of ID_W7, holds its last id, 2130969967. Position 50, the value of ID_A7, counts through 7
     * smaller ids and the runs that follow to land on 2130969248.
     */
    public static int[] IDS_B6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968978, 2130968979, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969101, 2130969235, 2130969236, 2130969237, 2130969238, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969686, 2130969687, 2130969688, 2130969707, 2130969708, 2130969709, 2130969771, 2130969782, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969965, 2130969966, 2130969967};
    /**
     * Its first id, 16842804, is also the first entry of IDS_y0, IDS_M4, IDS_m5, IDS_n5 and
     * IDS_b8. It is the smallest value in each of those arrays, so ascending order puts it at
     * position 0 in all six.
     */
    public static int[] IDS_X7 = {16842804, 2130969079, 2130969080};
    /**
     * Holds 9 ids, so valid positions with it run from 0 to 8. Like every array here, it is filled
     * only by its initializer, and any later change has to come from code that assigns to it or
     * its elements.
     */
    public static int[] IDS_b8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666, 2130969805};
}
