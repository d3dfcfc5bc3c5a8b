/*
 * Holds a shared table of integer lookups: numbered int arrays STYLEABLE_1 through STYLEABLE_78,
 * and int fields named STYLEABLE_n_INDEX_k whose value is k, a position inside the array
 * STYLEABLE_n. A caller gets an entry by pairing the two, as in STYLEABLE_n[STYLEABLE_n_INDEX_k].
 * Every field is public, static and not final, so all of it is class-wide state, set once when the
 * class initializes and read by any code that refers to it. There are no methods, so the only
 * logic is the static initialization of these values.
 */
package app.resources2;

/**
 * The class is final, so it cannot be subclassed. With no explicit constructor, Java supplies a
 * public no-argument one, but every member is static, so no instance is needed to read anything.
 */
public final class ResourceIds {
    /**
     * A static int field with no initializer starts at 0. Each INDEX_0 field therefore equals 0,
     * just as every other index field equals the number in its name, so STYLEABLE_1_INDEX_0 picks
     * the first entry of STYLEABLE_1, which is 16842964.
     */
    public static int STYLEABLE_1_INDEX_0;
    /**
     * None of the index fields is final, so they are not compile-time constants and javac does not
     * inline them into callers. Each use reads the field at run time, so a later assignment from
     * anywhere changes what every following reader gets.
     */
    public static int STYLEABLE_1_INDEX_1 = 1;
    public static int STYLEABLE_1_INDEX_2 = 2;
    public static int STYLEABLE_1_INDEX_3 = 3;
    public static int STYLEABLE_1_INDEX_4 = 4;
    public static int STYLEABLE_1_INDEX_5 = 5;
    public static int STYLEABLE_1_INDEX_6 = 6;
    public static int STYLEABLE_1_INDEX_7 = 7;
    /**
     * STYLEABLE_1 has nine entries, positions 0 to 8, so this is its last position;
     * STYLEABLE_1[STYLEABLE_1_INDEX_8] yields 2130969946.
     */
    public static int STYLEABLE_1_INDEX_8 = 8;
    /**
     * No field here names a position in STYLEABLE_2, so its four entries are reached only through
     * a literal index or by iterating the array. STYLEABLE_3 has three entries, and
     * STYLEABLE_3_INDEX_2 reaches its last one, 2130969436.
     */
    public static int STYLEABLE_3_INDEX_0;
    public static int STYLEABLE_3_INDEX_1 = 1;
    public static int STYLEABLE_3_INDEX_2 = 2;
    /**
     * STYLEABLE_4 has 28 entries, and the fields from here to STYLEABLE_4_INDEX_27 name every
     * position 0 to 27 with no gap; the last yields 2130970200.
     */
    public static int STYLEABLE_4_INDEX_0;
    public static int STYLEABLE_4_INDEX_1 = 1;
    public static int STYLEABLE_4_INDEX_2 = 2;
    public static int STYLEABLE_4_INDEX_3 = 3;
    public static int STYLEABLE_4_INDEX_4 = 4;
    public static int STYLEABLE_4_INDEX_5 = 5;
    public static int STYLEABLE_4_INDEX_6 = 6;
    public static int STYLEABLE_4_INDEX_7 = 7;
    public static int STYLEABLE_4_INDEX_8 = 8;
    public static int STYLEABLE_4_INDEX_9 = 9;
    public static int STYLEABLE_4_INDEX_10 = 10;
    public static int STYLEABLE_4_INDEX_11 = 11;
    public static int STYLEABLE_4_INDEX_12 = 12;
    public static int STYLEABLE_4_INDEX_13 = 13;
    public static int STYLEABLE_4_INDEX_14 = 14;
    public static int STYLEABLE_4_INDEX_15 = 15;
    public static int STYLEABLE_4_INDEX_16 = 16;
    public static int STYLEABLE_4_INDEX_17 = 17;
    public static int STYLEABLE_4_INDEX_18 = 18;
    public static int STYLEABLE_4_INDEX_19 = 19;
    public static int STYLEABLE_4_INDEX_20 = 20;
    public static int STYLEABLE_4_INDEX_21 = 21;
    public static int STYLEABLE_4_INDEX_22 = 22;
    public static int STYLEABLE_4_INDEX_23 = 23;
    public static int STYLEABLE_4_INDEX_24 = 24;
    public static int STYLEABLE_4_INDEX_25 = 25;
    public static int STYLEABLE_4_INDEX_26 = 26;
    public static int STYLEABLE_4_INDEX_27 = 27;
    /**
     * Fields for STYLEABLE_5 start at position 1. Position 0 holds 16843065 and has no named
     * field, while positions 1 to 17 cover the other seventeen of its eighteen entries;
     * STYLEABLE_5_INDEX_17 yields 2130970221.
     */
    public static int STYLEABLE_5_INDEX_1 = 1;
    public static int STYLEABLE_5_INDEX_2 = 2;
    public static int STYLEABLE_5_INDEX_3 = 3;
    public static int STYLEABLE_5_INDEX_4 = 4;
    public static int STYLEABLE_5_INDEX_5 = 5;
    public static int STYLEABLE_5_INDEX_6 = 6;
    public static int STYLEABLE_5_INDEX_7 = 7;
    public static int STYLEABLE_5_INDEX_8 = 8;
    public static int STYLEABLE_5_INDEX_9 = 9;
    public static int STYLEABLE_5_INDEX_10 = 10;
    public static int STYLEABLE_5_INDEX_11 = 11;
    public static int STYLEABLE_5_INDEX_12 = 12;
    public static int STYLEABLE_5_INDEX_13 = 13;
    public static int STYLEABLE_5_INDEX_14 = 14;
    public static int STYLEABLE_5_INDEX_15 = 15;
    public static int STYLEABLE_5_INDEX_16 = 16;
    public static int STYLEABLE_5_INDEX_17 = 17;
    /**
     * STYLEABLE_8 has 27 entries at positions 0 to 26. The named fields cover 0 to 24 and then 26.
     * For example, index 24 yields 2130969771 and index 26 yields 2130969795, while position 25,
     * which holds 2130969782, has no field.
     */
    public static int STYLEABLE_8_INDEX_0;
    public static int STYLEABLE_8_INDEX_1 = 1;
    public static int STYLEABLE_8_INDEX_2 = 2;
    public static int STYLEABLE_8_INDEX_3 = 3;
    public static int STYLEABLE_8_INDEX_4 = 4;
    public static int STYLEABLE_8_INDEX_5 = 5;
    public static int STYLEABLE_8_INDEX_6 = 6;
    public static int STYLEABLE_8_INDEX_7 = 7;
    public static int STYLEABLE_8_INDEX_8 = 8;
    public static int STYLEABLE_8_INDEX_9 = 9;
    public static int STYLEABLE_8_INDEX_10 = 10;
    public static int STYLEABLE_8_INDEX_11 = 11;
    public static int STYLEABLE_8_INDEX_12 = 12;
    public static int STYLEABLE_8_INDEX_13 = 13;
    public static int STYLEABLE_8_INDEX_14 = 14;
    public static int STYLEABLE_8_INDEX_15 = 15;
    public static int STYLEABLE_8_INDEX_16 = 16;
    public static int STYLEABLE_8_INDEX_17 = 17;
    public static int STYLEABLE_8_INDEX_18 = 18;
    public static int STYLEABLE_8_INDEX_19 = 19;
    public static int STYLEABLE_8_INDEX_20 = 20;
    public static int STYLEABLE_8_INDEX_21 = 21;
    public static int STYLEABLE_8_INDEX_22 = 22;
    public static int STYLEABLE_8_INDEX_23 = 23;
    public static int STYLEABLE_8_INDEX_24 = 24;
    public static int STYLEABLE_8_INDEX_26 = 26;
    /**
     * STYLEABLE_9 has eleven entries, but only position 0 is named here, and it yields 2130968754.
     */
    public static int STYLEABLE_9_INDEX_0;
    /**
     * STYLEABLE_10 has 44 entries at positions 0 to 43. The fields skip position 2, which holds
     * 16842904, and position 40, which holds 2130969782; STYLEABLE_10_INDEX_43 yields 2130970090.
     */
    public static int STYLEABLE_10_INDEX_0;
    public static int STYLEABLE_10_INDEX_1 = 1;
    public static int STYLEABLE_10_INDEX_3 = 3;
    public static int STYLEABLE_10_INDEX_4 = 4;
    public static int STYLEABLE_10_INDEX_5 = 5;
    public static int STYLEABLE_10_INDEX_6 = 6;
    public static int STYLEABLE_10_INDEX_7 = 7;
    public static int STYLEABLE_10_INDEX_8 = 8;
    public static int STYLEABLE_10_INDEX_9 = 9;
    public static int STYLEABLE_10_INDEX_10 = 10;
    public static int STYLEABLE_10_INDEX_11 = 11;
    public static int STYLEABLE_10_INDEX_12 = 12;
    public static int STYLEABLE_10_INDEX_13 = 13;
    public static int STYLEABLE_10_INDEX_14 = 14;
    public static int STYLEABLE_10_INDEX_15 = 15;
    public static int STYLEABLE_10_INDEX_16 = 16;
    public static int STYLEABLE_10_INDEX_17 = 17;
    public static int STYLEABLE_10_INDEX_18 = 18;
    public static int STYLEABLE_10_INDEX_19 = 19;
    public static int STYLEABLE_10_INDEX_20 = 20;
    public static int STYLEABLE_10_INDEX_21 = 21;
    public static int STYLEABLE_10_INDEX_22 = 22;
    public static int STYLEABLE_10_INDEX_23 = 23;
    public static int STYLEABLE_10_INDEX_24 = 24;
    public static int STYLEABLE_10_INDEX_25 = 25;
    public static int STYLEABLE_10_INDEX_26 = 26;
    public static int STYLEABLE_10_INDEX_27 = 27;
    public static int STYLEABLE_10_INDEX_28 = 28;
    public static int STYLEABLE_10_INDEX_29 = 29;
    public static int STYLEABLE_10_INDEX_30 = 30;
    public static int STYLEABLE_10_INDEX_31 = 31;
    public static int STYLEABLE_10_INDEX_32 = 32;
    public static int STYLEABLE_10_INDEX_33 = 33;
    public static int STYLEABLE_10_INDEX_34 = 34;
    public static int STYLEABLE_10_INDEX_35 = 35;
    public static int STYLEABLE_10_INDEX_36 = 36;
    public static int STYLEABLE_10_INDEX_37 = 37;
    public static int STYLEABLE_10_INDEX_38 = 38;
    public static int STYLEABLE_10_INDEX_39 = 39;
    /**
     * This field jumps from 39 to 41. Position 39 yields 2130969771 and position 41 yields
     * 2130969806.
     */
    public static int STYLEABLE_10_INDEX_41 = 41;
    public static int STYLEABLE_10_INDEX_42 = 42;
    public static int STYLEABLE_10_INDEX_43 = 43;
    /**
     * STYLEABLE_11 has seven entries, and every position 0 to 6 is named; index 6 yields
     * 2130969822.
     */
    public static int STYLEABLE_11_INDEX_0;
    public static int STYLEABLE_11_INDEX_1 = 1;
    public static int STYLEABLE_11_INDEX_2 = 2;
    public static int STYLEABLE_11_INDEX_3 = 3;
    public static int STYLEABLE_11_INDEX_4 = 4;
    public static int STYLEABLE_11_INDEX_5 = 5;
    public static int STYLEABLE_11_INDEX_6 = 6;
    /**
     * STYLEABLE_12 has five entries, all named, so index 4 yields its last entry, 2130969287.
     */
    public static int STYLEABLE_12_INDEX_0;
    public static int STYLEABLE_12_INDEX_1 = 1;
    public static int STYLEABLE_12_INDEX_2 = 2;
    public static int STYLEABLE_12_INDEX_3 = 3;
    public static int STYLEABLE_12_INDEX_4 = 4;
    /**
     * STYLEABLE_13 has two entries and STYLEABLE_14 has three, and each position in both is named.
     */
    public static int STYLEABLE_13_INDEX_0;
    public static int STYLEABLE_13_INDEX_1 = 1;
    public static int STYLEABLE_14_INDEX_0;
    public static int STYLEABLE_14_INDEX_1 = 1;
    public static int STYLEABLE_14_INDEX_2 = 2;
    /**
     * No fields name positions in STYLEABLE_15 through STYLEABLE_18. STYLEABLE_19 has two entries,
     * 2130968691 and 2130968692, both named.
     */
    public static int STYLEABLE_19_INDEX_0;
    public static int STYLEABLE_19_INDEX_1 = 1;
    /**
     * STYLEABLE_21 holds the single value 2130968691, which is also STYLEABLE_19[0]. Values repeat
     * across arrays, and an index field is only meaningful against the array whose number it
     * carries.
     */
    public static int STYLEABLE_21_INDEX_0;
    public static int STYLEABLE_23_INDEX_0;
    public static int STYLEABLE_23_INDEX_1 = 1;
    /**
     * STYLEABLE_24 has nine consecutive values, and all nine positions are named; index 8 yields
     * 2130969196.
     */
    public static int STYLEABLE_24_INDEX_0;
    public static int STYLEABLE_24_INDEX_1 = 1;
    public static int STYLEABLE_24_INDEX_2 = 2;
    public static int STYLEABLE_24_INDEX_3 = 3;
    public static int STYLEABLE_24_INDEX_4 = 4;
    public static int STYLEABLE_24_INDEX_5 = 5;
    public static int STYLEABLE_24_INDEX_6 = 6;
    public static int STYLEABLE_24_INDEX_7 = 7;
    public static int STYLEABLE_24_INDEX_8 = 8;
    /**
     * STYLEABLE_25 has three entries, all named; index 2 yields 2130969212.
     */
    public static int STYLEABLE_25_INDEX_0;
    public static int STYLEABLE_25_INDEX_1 = 1;
    public static int STYLEABLE_25_INDEX_2 = 2;
    /**
     * STYLEABLE_32 has five entries and STYLEABLE_34 has seven, and each position in both is
     * named.
     */
    public static int STYLEABLE_32_INDEX_0;
    public static int STYLEABLE_32_INDEX_1 = 1;
    public static int STYLEABLE_32_INDEX_2 = 2;
    public static int STYLEABLE_32_INDEX_3 = 3;
    public static int STYLEABLE_32_INDEX_4 = 4;
    public static int STYLEABLE_34_INDEX_0;
    public static int STYLEABLE_34_INDEX_1 = 1;
    public static int STYLEABLE_34_INDEX_2 = 2;
    public static int STYLEABLE_34_INDEX_3 = 3;
    public static int STYLEABLE_34_INDEX_4 = 4;
    public static int STYLEABLE_34_INDEX_5 = 5;
    public static int STYLEABLE_34_INDEX_6 = 6;
    /**
     * STYLEABLE_35 has 28 entries. The fields name positions 0 to 23 and 25 to 27, and position
     * 24, which holds 2130969782, is not named. STYLEABLE_35_INDEX_23 yields 2130969771, the same
     * value that STYLEABLE_46_INDEX_0 reaches in STYLEABLE_46, which shows that one value can sit
     * at different positions in different arrays.
     */
    public static int STYLEABLE_35_INDEX_0;
    public static int STYLEABLE_35_INDEX_1 = 1;
    public static int STYLEABLE_35_INDEX_2 = 2;
    public static int STYLEABLE_35_INDEX_3 = 3;
    public static int STYLEABLE_35_INDEX_4 = 4;
    public static int STYLEABLE_35_INDEX_5 = 5;
    public static int STYLEABLE_35_INDEX_6 = 6;
    public static int STYLEABLE_35_INDEX_7 = 7;
    public static int STYLEABLE_35_INDEX_8 = 8;
    public static int STYLEABLE_35_INDEX_9 = 9;
    public static int STYLEABLE_35_INDEX_10 = 10;
    public static int STYLEABLE_35_INDEX_11 = 11;
    public static int STYLEABLE_35_INDEX_12 = 12;
    public static int STYLEABLE_35_INDEX_13 = 13;
    public static int STYLEABLE_35_INDEX_14 = 14;
    public static int STYLEABLE_35_INDEX_15 = 15;
    public static int STYLEABLE_35_INDEX_16 = 16;
    public static int STYLEABLE_35_INDEX_17 = 17;
    public static int STYLEABLE_35_INDEX_18 = 18;
    public static int STYLEABLE_35_INDEX_19 = 19;
    public static int STYLEABLE_35_INDEX_20 = 20;
    public static int STYLEABLE_35_INDEX_21 = 21;
    public static int STYLEABLE_35_INDEX_22 = 22;
    public static int STYLEABLE_35_INDEX_23 = 23;
    /**
     * The sequence skips 24 here, so index 23 is followed by index 25, which yields 2130969949.
     */
    public static int STYLEABLE_35_INDEX_25 = 25;
    public static int STYLEABLE_35_INDEX_26 = 26;
    public static int STYLEABLE_35_INDEX_27 = 27;
    /**
     * STYLEABLE_36 has eight entries, and every position 0 to 7 is named.
     */
    public static int STYLEABLE_36_INDEX_0;
    public static int STYLEABLE_36_INDEX_1 = 1;
    public static int STYLEABLE_36_INDEX_2 = 2;
    public static int STYLEABLE_36_INDEX_3 = 3;
    public static int STYLEABLE_36_INDEX_4 = 4;
    public static int STYLEABLE_36_INDEX_5 = 5;
    public static int STYLEABLE_36_INDEX_6 = 6;
    public static int STYLEABLE_36_INDEX_7 = 7;
    /**
     * STYLEABLE_37 holds two entries. STYLEABLE_58 holds the same two values in the same order but
     * has no fields, so STYLEABLE_58[STYLEABLE_37_INDEX_1] also gives 2130969433, but only because
     * the contents match.
     */
    public static int STYLEABLE_37_INDEX_0;
    public static int STYLEABLE_37_INDEX_1 = 1;
    /**
     * STYLEABLE_38 has eight entries, but only positions 0, 2, 4 and 7 are named. They yield
     * 16842766, 2130968773, 2130969768 and 2130969822.
     */
    public static int STYLEABLE_38_INDEX_0;
    public static int STYLEABLE_38_INDEX_2 = 2;
    public static int STYLEABLE_38_INDEX_4 = 4;
    public static int STYLEABLE_38_INDEX_7 = 7;
    /**
     * STYLEABLE_39 has eleven entries, and the fields name positions 1 to 5 and 7 to 10. Position
     * 0, which holds 16843277, and position 6, which holds 2130969638, have no field.
     */
    public static int STYLEABLE_39_INDEX_1 = 1;
    public static int STYLEABLE_39_INDEX_2 = 2;
    public static int STYLEABLE_39_INDEX_3 = 3;
    public static int STYLEABLE_39_INDEX_4 = 4;
    public static int STYLEABLE_39_INDEX_5 = 5;
    public static int STYLEABLE_39_INDEX_7 = 7;
    public static int STYLEABLE_39_INDEX_8 = 8;
    public static int STYLEABLE_39_INDEX_9 = 9;
    public static int STYLEABLE_39_INDEX_10 = 10;
    /**
     * STYLEABLE_40 has ten entries, all named. Positions 0 to 3 are the four consecutive values
     * 16843191 to 16843194.
     */
    public static int STYLEABLE_40_INDEX_0;
    public static int STYLEABLE_40_INDEX_1 = 1;
    public static int STYLEABLE_40_INDEX_2 = 2;
    public static int STYLEABLE_40_INDEX_3 = 3;
    public static int STYLEABLE_40_INDEX_4 = 4;
    public static int STYLEABLE_40_INDEX_5 = 5;
    public static int STYLEABLE_40_INDEX_6 = 6;
    public static int STYLEABLE_40_INDEX_7 = 7;
    public static int STYLEABLE_40_INDEX_8 = 8;
    public static int STYLEABLE_40_INDEX_9 = 9;
    /**
     * STYLEABLE_41 has thirteen entries, and the fields name positions 0 to 8, 11 and 12.
     * Positions 9 and 10 hold 2130969782 and 2130969938 and are not named.
     */
    public static int STYLEABLE_41_INDEX_0;
    public static int STYLEABLE_41_INDEX_1 = 1;
    public static int STYLEABLE_41_INDEX_2 = 2;
    public static int STYLEABLE_41_INDEX_3 = 3;
    public static int STYLEABLE_41_INDEX_4 = 4;
    public static int STYLEABLE_41_INDEX_5 = 5;
    public static int STYLEABLE_41_INDEX_6 = 6;
    public static int STYLEABLE_41_INDEX_7 = 7;
    public static int STYLEABLE_41_INDEX_8 = 8;
    public static int STYLEABLE_41_INDEX_11 = 11;
    public static int STYLEABLE_41_INDEX_12 = 12;
    /**
     * STYLEABLE_42 has twelve entries, and every position is named except 5, which holds
     * 2130968744; index 11 yields 2130970195.
     */
    public static int STYLEABLE_42_INDEX_0;
    public static int STYLEABLE_42_INDEX_1 = 1;
    public static int STYLEABLE_42_INDEX_2 = 2;
    public static int STYLEABLE_42_INDEX_3 = 3;
    public static int STYLEABLE_42_INDEX_4 = 4;
    public static int STYLEABLE_42_INDEX_6 = 6;
    public static int STYLEABLE_42_INDEX_7 = 7;
    public static int STYLEABLE_42_INDEX_8 = 8;
    public static int STYLEABLE_42_INDEX_9 = 9;
    public static int STYLEABLE_42_INDEX_10 = 10;
    public static int STYLEABLE_42_INDEX_11 = 11;
    /**
     * STYLEABLE_44 has five entries, all named; index 4 yields 2130969344.
     */
    public static int STYLEABLE_44_INDEX_0;
    public static int STYLEABLE_44_INDEX_1 = 1;
    public static int STYLEABLE_44_INDEX_2 = 2;
    public static int STYLEABLE_44_INDEX_3 = 3;
    public static int STYLEABLE_44_INDEX_4 = 4;
    /**
     * STYLEABLE_45 holds 2130968744, 2130969741 and 2130970195, which also appear in STYLEABLE_42
     * at positions 5, 10 and 11. Here they are at positions 0, 1 and 2, so each index field must
     * be used with its own array.
     */
    public static int STYLEABLE_45_INDEX_0;
    public static int STYLEABLE_45_INDEX_1 = 1;
    public static int STYLEABLE_45_INDEX_2 = 2;
    /**
     * STYLEABLE_46 and STYLEABLE_47 each have two entries, both named.
     */
    public static int STYLEABLE_46_INDEX_0;
    public static int STYLEABLE_46_INDEX_1 = 1;
    public static int STYLEABLE_47_INDEX_0;
    public static int STYLEABLE_47_INDEX_1 = 1;
    /**
     * STYLEABLE_49 has five entries, all named; index 4 yields 2130969444.
     */
    public static int STYLEABLE_49_INDEX_0;
    public static int STYLEABLE_49_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_2 = 2;
    public static int STYLEABLE_49_INDEX_3 = 3;
    public static int STYLEABLE_49_INDEX_4 = 4;
    /**
     * STYLEABLE_50 shares 16844159 and 2130969444 with STYLEABLE_49. They sit at positions 1 and 2
     * here, not at 2 and 4 as in STYLEABLE_49.
     */
    public static int STYLEABLE_50_INDEX_0;
    public static int STYLEABLE_50_INDEX_1 = 1;
    public static int STYLEABLE_50_INDEX_2 = 2;
    /**
     * STYLEABLE_51 has three entries, all named; index 2 yields 2130969333.
     */
    public static int STYLEABLE_51_INDEX_0;
    public static int STYLEABLE_51_INDEX_1 = 1;
    public static int STYLEABLE_51_INDEX_2 = 2;
    /**
     * STYLEABLE_52 has seven entries, and only positions 0, 1, 2, 5 and 6 are named. Position 5
     * yields 2130969960 and position 6 yields 2130970126.
     */
    public static int STYLEABLE_52_INDEX_0;
    public static int STYLEABLE_52_INDEX_1 = 1;
    public static int STYLEABLE_52_INDEX_2 = 2;
    public static int STYLEABLE_52_INDEX_5 = 5;
    public static int STYLEABLE_52_INDEX_6 = 6;
    /**
     * STYLEABLE_59 and STYLEABLE_62 each hold one entry, so index 0 is their only valid position.
     */
    public static int STYLEABLE_59_INDEX_0;
    public static int STYLEABLE_62_INDEX_0;
    /**
     * STYLEABLE_65 has ten entries, and all ten positions 0 to 9 are named.
     */
    public static int STYLEABLE_65_INDEX_0;
    public static int STYLEABLE_65_INDEX_1 = 1;
    public static int STYLEABLE_65_INDEX_2 = 2;
    public static int STYLEABLE_65_INDEX_3 = 3;
    public static int STYLEABLE_65_INDEX_4 = 4;
    public static int STYLEABLE_65_INDEX_5 = 5;
    public static int STYLEABLE_65_INDEX_6 = 6;
    public static int STYLEABLE_65_INDEX_7 = 7;
    public static int STYLEABLE_65_INDEX_8 = 8;
    public static int STYLEABLE_65_INDEX_9 = 9;
    /**
     * Fields for STYLEABLE_67 name only positions 2 to 6. STYLEABLE_67_INDEX_2 yields 16843840,
     * and positions 0, 1 and 7 have no field.
     */
    public static int STYLEABLE_67_INDEX_2 = 2;
    public static int STYLEABLE_67_INDEX_3 = 3;
    public static int STYLEABLE_67_INDEX_4 = 4;
    public static int STYLEABLE_67_INDEX_5 = 5;
    public static int STYLEABLE_67_INDEX_6 = 6;
    /**
     * STYLEABLE_70 has ten entries, all named; index 0 yields 16843039.
     */
    public static int STYLEABLE_70_INDEX_0;
    public static int STYLEABLE_70_INDEX_1 = 1;
    public static int STYLEABLE_70_INDEX_2 = 2;
    public static int STYLEABLE_70_INDEX_3 = 3;
    public static int STYLEABLE_70_INDEX_4 = 4;
    public static int STYLEABLE_70_INDEX_5 = 5;
    public static int STYLEABLE_70_INDEX_6 = 6;
    public static int STYLEABLE_70_INDEX_7 = 7;
    public static int STYLEABLE_70_INDEX_8 = 8;
    public static int STYLEABLE_70_INDEX_9 = 9;
    /**
     * STYLEABLE_71 holds the single value 2130970223.
     */
    public static int STYLEABLE_71_INDEX_0;
    /**
     * STYLEABLE_74 has 27 entries, and every position 0 to 26 is named; index 26 yields
     * 2130970009.
     */
    public static int STYLEABLE_74_INDEX_0;
    public static int STYLEABLE_74_INDEX_1 = 1;
    public static int STYLEABLE_74_INDEX_2 = 2;
    public static int STYLEABLE_74_INDEX_3 = 3;
    public static int STYLEABLE_74_INDEX_4 = 4;
    public static int STYLEABLE_74_INDEX_5 = 5;
    public static int STYLEABLE_74_INDEX_6 = 6;
    public static int STYLEABLE_74_INDEX_7 = 7;
    public static int STYLEABLE_74_INDEX_8 = 8;
    public static int STYLEABLE_74_INDEX_9 = 9;
    public static int STYLEABLE_74_INDEX_10 = 10;
    public static int STYLEABLE_74_INDEX_11 = 11;
    public static int STYLEABLE_74_INDEX_12 = 12;
    public static int STYLEABLE_74_INDEX_13 = 13;
    public static int STYLEABLE_74_INDEX_14 = 14;
    public static int STYLEABLE_74_INDEX_15 = 15;
    public static int STYLEABLE_74_INDEX_16 = 16;
    public static int STYLEABLE_74_INDEX_17 = 17;
    public static int STYLEABLE_74_INDEX_18 = 18;
    public static int STYLEABLE_74_INDEX_19 = 19;
    public static int STYLEABLE_74_INDEX_20 = 20;
    public static int STYLEABLE_74_INDEX_21 = 21;
    public static int STYLEABLE_74_INDEX_22 = 22;
    public static int STYLEABLE_74_INDEX_23 = 23;
    public static int STYLEABLE_74_INDEX_24 = 24;
    public static int STYLEABLE_74_INDEX_25 = 25;
    public static int STYLEABLE_74_INDEX_26 = 26;
    /**
     * STYLEABLE_75 holds the single value 2130970080, reached through index 0.
     */
    public static int STYLEABLE_75_INDEX_0;
    /**
     * STYLEABLE_76 is the longest array, with 75 entries at positions 0 to 74. The fields cover 0
     * to 62 and then 65 to 74. Positions 63 and 64, which hold 2130969771 and 2130969782, have no
     * field.
     */
    public static int STYLEABLE_76_INDEX_0;
    public static int STYLEABLE_76_INDEX_1 = 1;
    public static int STYLEABLE_76_INDEX_2 = 2;
    public static int STYLEABLE_76_INDEX_3 = 3;
    public static int STYLEABLE_76_INDEX_4 = 4;
    public static int STYLEABLE_76_INDEX_5 = 5;
    public static int STYLEABLE_76_INDEX_6 = 6;
    public static int STYLEABLE_76_INDEX_7 = 7;
    public static int STYLEABLE_76_INDEX_8 = 8;
    public static int STYLEABLE_76_INDEX_9 = 9;
    public static int STYLEABLE_76_INDEX_10 = 10;
    public static int STYLEABLE_76_INDEX_11 = 11;
    public static int STYLEABLE_76_INDEX_12 = 12;
    public static int STYLEABLE_76_INDEX_13 = 13;
    public static int STYLEABLE_76_INDEX_14 = 14;
    public static int STYLEABLE_76_INDEX_15 = 15;
    public static int STYLEABLE_76_INDEX_16 = 16;
    public static int STYLEABLE_76_INDEX_17 = 17;
    public static int STYLEABLE_76_INDEX_18 = 18;
    public static int STYLEABLE_76_INDEX_19 = 19;
    public static int STYLEABLE_76_INDEX_20 = 20;
    public static int STYLEABLE_76_INDEX_21 = 21;
    public static int STYLEABLE_76_INDEX_22 = 22;
    public static int STYLEABLE_76_INDEX_23 = 23;
    public static int STYLEABLE_76_INDEX_24 = 24;
    public static int STYLEABLE_76_INDEX_25 = 25;
    public static int STYLEABLE_76_INDEX_26 = 26;
    public static int STYLEABLE_76_INDEX_27 = 27;
    public static int STYLEABLE_76_INDEX_28 = 28;
    public static int STYLEABLE_76_INDEX_29 = 29;
    public static int STYLEABLE_76_INDEX_30 = 30;
    public static int STYLEABLE_76_INDEX_31 = 31;
    public static int STYLEABLE_76_INDEX_32 = 32;
    public static int STYLEABLE_76_INDEX_33 = 33;
    public static int STYLEABLE_76_INDEX_34 = 34;
    public static int STYLEABLE_76_INDEX_35 = 35;
    public static int STYLEABLE_76_INDEX_36 = 36;
    public static int STYLEABLE_76_INDEX_37 = 37;
    public static int STYLEABLE_76_INDEX_38 = 38;
    public static int STYLEABLE_76_INDEX_39 = 39;
    public static int STYLEABLE_76_INDEX_40 = 40;
    public static int STYLEABLE_76_INDEX_41 = 41;
    public static int STYLEABLE_76_INDEX_42 = 42;
    public static int STYLEABLE_76_INDEX_43 = 43;
    public static int STYLEABLE_76_INDEX_44 = 44;
    public static int STYLEABLE_76_INDEX_45 = 45;
    public static int STYLEABLE_76_INDEX_46 = 46;
    public static int STYLEABLE_76_INDEX_47 = 47;
    public static int STYLEABLE_76_INDEX_48 = 48;
    public static int STYLEABLE_76_INDEX_49 = 49;
    public static int STYLEABLE_76_INDEX_50 = 50;
    public static int STYLEABLE_76_INDEX_51 = 51;
    public static int STYLEABLE_76_INDEX_52 = 52;
    public static int STYLEABLE_76_INDEX_53 = 53;
    public static int STYLEABLE_76_INDEX_54 = 54;
    public static int STYLEABLE_76_INDEX_55 = 55;
    public static int STYLEABLE_76_INDEX_56 = 56;
    public static int STYLEABLE_76_INDEX_57 = 57;
    public static int STYLEABLE_76_INDEX_58 = 58;
    public static int STYLEABLE_76_INDEX_59 = 59;
    public static int STYLEABLE_76_INDEX_60 = 60;
    public static int STYLEABLE_76_INDEX_61 = 61;
    public static int STYLEABLE_76_INDEX_62 = 62;
    /**
     * The numbering jumps from 62 to 65 here; index 65 yields 2130969925.
     */
    public static int STYLEABLE_76_INDEX_65 = 65;
    public static int STYLEABLE_76_INDEX_66 = 66;
    public static int STYLEABLE_76_INDEX_67 = 67;
    public static int STYLEABLE_76_INDEX_68 = 68;
    public static int STYLEABLE_76_INDEX_69 = 69;
    public static int STYLEABLE_76_INDEX_70 = 70;
    public static int STYLEABLE_76_INDEX_71 = 71;
    public static int STYLEABLE_76_INDEX_72 = 72;
    public static int STYLEABLE_76_INDEX_73 = 73;
    /**
     * This is the highest index in the table and the last position of STYLEABLE_76, and it yields
     * 2130969967.
     */
    public static int STYLEABLE_76_INDEX_74 = 74;
    /**
     * STYLEABLE_77 has three entries, all named; index 0 yields 16842804.
     */
    public static int STYLEABLE_77_INDEX_0;
    public static int STYLEABLE_77_INDEX_1 = 1;
    public static int STYLEABLE_77_INDEX_2 = 2;
    /**
     * Each array below is in strictly ascending order, so no value appears twice within one array,
     * and a value maps to at most one position in it. Every STYLEABLE_n_INDEX_k declared above has
     * k smaller than the length of STYLEABLE_n, so each stays in bounds with its own array.
     * Inserting or removing an entry would shift every later position and require renumbering the
     * matching index fields.
     */
    public static int[] STYLEABLE_1 = {16842964, 16843919, 16844096, 2130969061, 2130969095, 2130969440, 2130969441, 2130969442, 2130969946};
    /**
     * Static initializers run in textual order, so the index fields are set before these arrays
     * exist. Neither group reads the other, so that order has no effect on the values.
     */
    public static int[] STYLEABLE_2 = {2130969936, 2130969937, 2130969941, 2130969942};
    public static int[] STYLEABLE_3 = {2130969434, 2130969435, 2130969436};
    /**
     * The arrays are not final and their elements are writable. Every reader shares the same array
     * object, so a write to an element is seen by all later lookups.
     */
    public static int[] STYLEABLE_4 = {2130968646, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130969255, 2130969256, 2130969342, 2130969548, 2130969553, 2130969639, 2130969641, 2130970199, 2130970200};
    public static int[] STYLEABLE_5 = {16843065, 2130969239, 2130969280, 2130969283, 2130969288, 2130969566, 2130969796, 2130969799, 2130970157, 2130970160, 2130970177, 2130970209, 2130970210, 2130970211, 2130970217, 2130970219, 2130970220, 2130970221};
    /**
     * STYLEABLE_6 has seventeen entries and no index fields, so code reaches its values only
     * through literal positions or by iterating it.
     */
    public static int[] STYLEABLE_6 = {2130968619, 2130968666, 2130969061, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969243, 2130969560, 2130969631, 2130969660, 2130969662, 2130969663, 2130969736};
    public static int[] STYLEABLE_7 = {16843072, 2130968910, 2130969303, 2130969771, 2130969782};
    /**
     * The three smaller values come first here, which follows from the ascending order. Position
     * 25 is 2130969782, the one entry with no named field.
     */
    public static int[] STYLEABLE_8 = {16843039, 16843040, 16843840, 2130968666, 2130968690, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969216, 2130969481, 2130969482, 2130969483, 2130969660, 2130969662, 2130969663, 2130969667, 2130969771, 2130969782, 2130969795};
    public static int[] STYLEABLE_9 = {2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764};
    /**
     * This array has 44 entries, which matches STYLEABLE_10_INDEX_43 being its highest named
     * position.
     */
    public static int[] STYLEABLE_10 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 16844144, 2130968775, 2130968776, 2130968780, 2130968781, 2130968784, 2130968785, 2130968786, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968799, 2130968800, 2130968801, 2130968803, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130969081, 2130969208, 2130969240, 2130969259, 2130969265, 2130969741, 2130969771, 2130969782, 2130969806, 2130970075, 2130970090};
    public static int[] STYLEABLE_11 = {2130968774, 2130968795, 2130968796, 2130968797, 2130969768, 2130969820, 2130969822};
    public static int[] STYLEABLE_12 = {2130969279, 2130969282, 2130969284, 2130969286, 2130969287};
    public static int[] STYLEABLE_13 = {2130968816, 2130968819};
    public static int[] STYLEABLE_14 = {2130968817, 2130969517, 2130969769};
    /**
     * STYLEABLE_15 has 33 entries and no index fields.
     */
    public static int[] STYLEABLE_15 = {2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968952, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969128, 2130969210, 2130969552, 2130969748, 2130969750, 2130969947, 2130969959, 2130969961, 2130970125, 2130970127, 2130970128, 2130970135, 2130970136, 2130970139, 2130970142};
    public static int[] STYLEABLE_16 = {2130969354, 2130969355};
    public static int[] STYLEABLE_17 = {2130968666, 2130969660, 2130969667};
    public static int[] STYLEABLE_18 = {2130968831, 2130969061, 2130969118, 2130969119, 2130969240, 2130969806, 2130969812};
    public static int[] STYLEABLE_19 = {2130968691, 2130968692};
    public static int[] STYLEABLE_20 = {16842766, 2130968666, 2130968667, 2130968708, 2130969061, 2130969081, 2130969136, 2130969137, 2130969240, 2130969257, 2130969550, 2130969711, 2130969741, 2130969771, 2130969782, 2130969806, 2130970193};
    /**
     * This array has one element, equal to STYLEABLE_19[0].
     */
    public static int[] STYLEABLE_21 = {2130968691};
    public static int[] STYLEABLE_22 = {2130968666, 2130969479, 2130969481, 2130969482, 2130969483};
    public static int[] STYLEABLE_23 = {2130969252, 2130969445};
    public static int[] STYLEABLE_24 = {2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196};
    public static int[] STYLEABLE_25 = {16843017, 16843264, 2130969212};
    public static int[] STYLEABLE_26 = {2130969479, 2130969481, 2130969482, 2130969483, 2130969660, 2130969662, 2130969663, 2130969665, 2130969667};
    public static int[] STYLEABLE_27 = {2130969278, 2130969285, 2130970173, 2130970175, 2130970176};
    public static int[] STYLEABLE_28 = {2130969972};
    public static int[] STYLEABLE_29 = {2130969943};
    public static int[] STYLEABLE_30 = {2130969564, 2130969712};
    public static int[] STYLEABLE_31 = {2130968919, 2130968920, 2130968935, 2130969283, 2130969287, 2130969566, 2130969799};
    public static int[] STYLEABLE_32 = {2130968659, 2130968660, 2130968661, 2130968662, 2130968666};
    public static int[] STYLEABLE_33 = {2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489};
    public static int[] STYLEABLE_34 = {16843296, 16843916, 2130969050, 2130969815, 2130969816, 2130969817, 2130969818};
    /**
     * This array has 28 entries; STYLEABLE_35_INDEX_27 reaches the last one, 2130970141.
     */
    public static int[] STYLEABLE_35 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968963, 2130969061, 2130969258, 2130969260, 2130969262, 2130969263, 2130969266, 2130969267, 2130969649, 2130969741, 2130969758, 2130969759, 2130969760, 2130969761, 2130969771, 2130969782, 2130969949, 2130969950, 2130970141};
    public static int[] STYLEABLE_36 = {16842766, 16843027, 2130968741, 2130969291, 2130969652, 2130969656, 2130969771, 2130969782};
    public static int[] STYLEABLE_37 = {2130969432, 2130969433};
    public static int[] STYLEABLE_38 = {16842766, 16843027, 2130968773, 2130969291, 2130969768, 2130969771, 2130969782, 2130969822};
    public static int[] STYLEABLE_39 = {16843277, 2130968666, 2130968992, 2130968993, 2130968994, 2130968995, 2130969638, 2130969723, 2130970238, 2130970239, 2130970240};
    /**
     * Its first four entries are the consecutive values 16843191 to 16843194, which also open
     * STYLEABLE_35 at positions 2 to 5.
     */
    public static int[] STYLEABLE_40 = {16843191, 16843192, 16843193, 16843194, 2130969300, 2130969314, 2130969315, 2130969322, 2130969323, 2130969328};
    public static int[] STYLEABLE_41 = {16843237, 2130968749, 2130968775, 2130968777, 2130968778, 2130968779, 2130968780, 2130969741, 2130969771, 2130969782, 2130969938, 2130969949, 2130969950};
    public static int[] STYLEABLE_42 = {16843015, 2130968733, 2130968735, 2130968737, 2130968738, 2130968744, 2130968765, 2130968782, 2130969084, 2130969091, 2130969741, 2130970195};
    public static int[] STYLEABLE_43 = {2130969939, 2130969940};
    public static int[] STYLEABLE_44 = {2130969017, 2130969022, 2130969023, 2130969025, 2130969344};
    public static int[] STYLEABLE_45 = {2130968744, 2130969741, 2130970195};
    /**
     * The two values here, 2130969771 and 2130969782, recur in many of the longer arrays, usually
     * next to each other.
     */
    public static int[] STYLEABLE_46 = {2130969771, 2130969782};
    public static int[] STYLEABLE_47 = {2130968991, 2130969948};
    public static int[] STYLEABLE_48 = {2130970100, 2130970101, 2130970102, 2130970103, 2130970162, 2130970163, 2130970164};
    public static int[] STYLEABLE_49 = {16843958, 16844144, 16844159, 2130969208, 2130969444};
    public static int[] STYLEABLE_50 = {16842804, 16844159, 2130969444};
    public static int[] STYLEABLE_51 = {2130968666, 2130968818, 2130969333};
    public static int[] STYLEABLE_52 = {2130969476, 2130969478, 2130969631, 2130969771, 2130969782, 2130969960, 2130970126};
    public static int[] STYLEABLE_53 = {16843093, 16843097, 16843173, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969103, 2130969117, 2130969480, 2130969771};
    public static int[] STYLEABLE_54 = {2130968614, 2130968666, 2130969061, 2130969253, 2130969254, 2130969261, 2130969298, 2130969299, 2130969301, 2130969304, 2130969306, 2130969307, 2130969311, 2130969312, 2130969313, 2130969325, 2130969326, 2130969327, 2130969328, 2130969337, 2130969338, 2130969341, 2130969557, 2130969559};
    public static int[] STYLEABLE_55 = {2130968830, 2130968944, 2130969095, 2130969102, 2130969104, 2130969105, 2130969232, 2130969233, 2130969309, 2130969321, 2130969561, 2130969660, 2130969665, 2130969667, 2130969751, 2130969771, 2130969782, 2130969957};
    /**
     * STYLEABLE_56 has 38 entries and no index fields.
     */
    public static int[] STYLEABLE_56 = {16842931, 16842964, 16842973, 16843039, 2130968711, 2130969022, 2130969023, 2130969048, 2130969061, 2130969077, 2130969232, 2130969299, 2130969302, 2130969305, 2130969306, 2130969307, 2130969308, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969324, 2130969326, 2130969328, 2130969329, 2130969559, 2130969771, 2130969782, 2130969932, 2130969952, 2130969953, 2130969954, 2130969955, 2130970152};
    public static int[] STYLEABLE_57 = {2130969652};
    /**
     * This array has the same contents as STYLEABLE_37, but it is a separate array object, so a
     * write to one does not change the other.
     */
    public static int[] STYLEABLE_58 = {2130969432, 2130969433};
    public static int[] STYLEABLE_59 = {2130969517};
    public static int[] STYLEABLE_60 = {2130969567, 2130970198};
    public static int[] STYLEABLE_61 = {2130969292};
    public static int[] STYLEABLE_62 = {2130968700};
    public static int[] STYLEABLE_63 = {16842804, 16843039, 16843087, 16843088, 2130968618, 2130968666, 2130968997, 2130968999, 2130969061, 2130969078, 2130969211, 2130969241, 2130969440, 2130969441, 2130969631, 2130969933, 2130969949, 2130969950, 2130970072, 2130970124};
    /**
     * STYLEABLE_64 has 31 entries and no index fields.
     */
    public static int[] STYLEABLE_64 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637, 2130968649, 2130968656, 2130968666, 2130968820, 2130968909, 2130968918, 2130968998, 2130969027, 2130969217, 2130969232, 2130969241, 2130969268, 2130969345, 2130969719, 2130969720, 2130969752, 2130969753, 2130969754, 2130969958, 2130969968, 2130970194, 2130970207};
    public static int[] STYLEABLE_65 = {2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968};
    public static int[] STYLEABLE_66 = {2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969771, 2130969782, 2130969949, 2130969950};
    public static int[] STYLEABLE_67 = {16843039, 16843040, 16843840, 2130968666, 2130968693, 2130968957, 2130969771, 2130969782};
    /**
     * STYLEABLE_68 has 42 entries and no index fields.
     */
    public static int[] STYLEABLE_68 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968766, 2130968953, 2130969230, 2130969231, 2130969336, 2130969339, 2130969568, 2130970097, 2130970098, 2130970099, 2130970104, 2130970105, 2130970106, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970118, 2130970119, 2130970120, 2130970121, 2130970157, 2130970158, 2130970159, 2130970161, 2130970165, 2130970166, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970174, 2130970176};
    public static int[] STYLEABLE_69 = {2130969826, 2130969827, 2130969828, 2130969829};
    public static int[] STYLEABLE_70 = {16843039, 2130968612, 2130968639, 2130968663, 2130968666, 2130968667, 2130969061, 2130969546, 2130969771, 2130969782};
    public static int[] STYLEABLE_71 = {2130970223};
    public static int[] STYLEABLE_72 = {2130970195};
    public static int[] STYLEABLE_73 = {16842754, 16842994, 16843087};
    public static int[] STYLEABLE_74 = {2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970004, 2130970005, 2130970007, 2130970008, 2130970009};
    public static int[] STYLEABLE_75 = {2130970080};
    /**
     * This array has 75 entries, which matches STYLEABLE_76_INDEX_74 as its last named position.
     */
    public static int[] STYLEABLE_76 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968978, 2130968979, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969101, 2130969235, 2130969236, 2130969237, 2130969238, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969686, 2130969687, 2130969688, 2130969707, 2130969708, 2130969709, 2130969771, 2130969782, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969965, 2130969966, 2130969967};
    public static int[] STYLEABLE_77 = {16842804, 2130969079, 2130969080};
    /**
     * STYLEABLE_78 has nine entries, and no index field names a position in it.
     */
    public static int[] STYLEABLE_78 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666, 2130969805};
}
