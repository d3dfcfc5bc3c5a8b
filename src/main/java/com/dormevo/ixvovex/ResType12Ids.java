package com.dormevo.ixvovex;

// Ids of the raw resources (type 0x11) of the same names; a name does not give its field's value.
public final class ResType12Ids {

   /**
    * Listed in ascending order, with gaps: there are no fields for res7f120002 or res7f120003.
    * Being static and not final, these values cannot serve as switch case labels.
    */
   public static int res7f120000 = 2131820544;
   public static int res7f120001 = 2131820545;
   public static int res7f120004 = 2131820548;
   public static int res7f12000b = 2131820555;
   public static int res7f12000d = 2131820557;
   public static int res7f12000f = 2131820559;
   public static int res7f120010 = 2131820560;
   public static int res7f120011 = 2131820561;
   public static int res7f120013 = 2131820563;
   public static int res7f120014 = 2131820564;
}
