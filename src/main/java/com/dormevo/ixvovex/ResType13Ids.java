package com.dormevo.ixvovex;

// Ids of the string resources (type 0x12) pinned in public.xml: res7f130034 and res7f1302ba hold
// those of string_a and string_b, the others those of the strings of the same names. A name does
// not give its field's value.
public final class ResType13Ids {

   /**
    * Listed in ascending order and far from contiguous. Because they are not final, these values
    * cannot be used as switch case labels.
    */
   public static int res7f130034 = 2131886132;
   public static int res7f1302ba = 2131886778;
   public static int res7f1304ab = 2131887275;
   public static int res7f1304b8 = 2131887288;
   public static int res7f1308aa = 2131888298;
   public static int res7f1308b7 = 2131888311;
   public static int res7f130a15 = 2131888661;
   public static int res7f130aae = 2131888814;
}
