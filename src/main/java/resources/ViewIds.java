/*
 * Holds view ids as mutable static ints, all written as integer literals rather than read from a
 * generated R class.
 */
package resources;

public final class ViewIds {
    /**
     * itemIdA through viewIdG rise by one each. The viewIdH group starts at a separate higher
     * value.
     */
    public static int itemIdA = 2131296272;
    public static int itemIdB = 2131296273;
    public static int itemIdC = 2131296274;
    public static int itemIdD = 2131296275;
    public static int itemIdE = 2131296276;
    public static int itemIdF = 2131296277;
    public static int itemIdG = 2131296278;
    public static int itemIdH = 2131296279;
    public static int itemIdI = 2131296280;
    public static int itemIdJ = 2131296281;
    public static int itemIdK = 2131296282;
    public static int itemIdL = 2131296283;
    public static int itemIdM = 2131296284;
    public static int itemIdN = 2131296285;
    public static int itemIdO = 2131296286;
    public static int itemIdP = 2131296287;
    public static int itemIdQ = 2131296288;
    public static int itemIdR = 2131296289;
    public static int itemIdS = 2131296290;
    public static int itemIdT = 2131296291;
    public static int itemIdU = 2131296292;
    public static int itemIdV = 2131296293;
    public static int itemIdW = 2131296294;
    public static int itemIdX = 2131296295;
    public static int itemIdY = 2131296296;
    public static int itemIdZ = 2131296297;
    public static int viewIdA = 2131296298;
    public static int viewIdB = 2131296299;
    public static int viewIdC = 2131296300;
    public static int viewIdD = 2131296301;
    public static int viewIdE = 2131296302;
    public static int viewIdF = 2131296303;
    public static int viewIdG = 2131296304;
    /**
     * From viewIdH the values again rise by one, except for a single skipped value between viewIdR
     * and viewIdS.
     */
    public static int viewIdH = 2131297883;
    public static int viewIdI = 2131297884;
    public static int viewIdJ = 2131297885;
    public static int viewIdK = 2131297886;
    public static int viewIdL = 2131297887;
    public static int viewIdM = 2131297888;
    public static int viewIdN = 2131297889;
    public static int viewIdO = 2131297890;
    public static int viewIdP = 2131297891;
    public static int viewIdQ = 2131297892;
    public static int viewIdR = 2131297893;
    public static int viewIdS = 2131297895;
    public static int viewIdT = 2131297896;
    /**
     * Because every value is a literal, each must match the id the resource build assigns, and
     * nothing checks this at compile time.
     */
    public static int viewIdU = 2131297897;
}
