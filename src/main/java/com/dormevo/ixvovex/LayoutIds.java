package com.dormevo.ixvovex;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot serve
 * as switch case labels and are read at runtime. The Upper series runs from 2130903091 to
 * 2130903134 with gaps, for example 2130903098 to 2130903103.
 */
public final class LayoutIds {

    public static int layoutIdUpperA = 2130903091;

    public static int layoutIdUpperB = 2130903092;

    public static int layoutIdUpperC = 2130903093;

    public static int layoutIdUpperD = 2130903094;

    public static int layoutIdUpperE = 2130903095;

    public static int layoutIdUpperF = 2130903096;

    public static int layoutIdUpperG = 2130903097;

    public static int layoutIdUpperH = 2130903098;

    public static int layoutIdUpperI = 2130903103;

    public static int layoutIdUpperJ = 2130903104;

    public static int layoutIdUpperK = 2130903105;

    public static int layoutIdUpperL = 2130903106;

    public static int layoutIdUpperM = 2130903107;

    public static int layoutIdUpperN = 2130903108;

    public static int layoutIdUpperO = 2130903118;

    public static int layoutIdUpperP = 2130903119;

    public static int layoutIdUpperQ = 2130903120;

    public static int layoutIdUpperR = 2130903127;

    public static int layoutIdUpperS = 2130903128;

    public static int layoutIdUpperT = 2130903131;

    public static int layoutIdUpperU = 2130903132;

    public static int layoutIdUpperV = 2130903133;

    public static int layoutIdUpperW = 2130903134;

    /**
     * The Lower series runs from 2130903044 to 2130903084, below every Upper value, and also has
     * gaps, for example 2130903047 to 2130903052.
     */
    public static int layoutIdLowerA = 2130903044;

    public static int layoutIdLowerB = 2130903045;

    public static int layoutIdLowerC = 2130903047;

    public static int layoutIdLowerD = 2130903052;

    public static int layoutIdLowerE = 2130903053;

    public static int layoutIdLowerF = 2130903054;

    public static int layoutIdLowerG = 2130903055;

    public static int layoutIdLowerH = 2130903056;

    public static int layoutIdLowerI = 2130903061;

    public static int layoutIdLowerJ = 2130903062;

    public static int layoutIdLowerK = 2130903063;

    public static int layoutIdLowerL = 2130903064;

    public static int layoutIdLowerM = 2130903065;

    public static int layoutIdLowerN = 2130903066;

    public static int layoutIdLowerO = 2130903068;

    public static int layoutIdLowerP = 2130903069;

    public static int layoutIdLowerQ = 2130903072;

    public static int layoutIdLowerR = 2130903073;

    public static int layoutIdLowerS = 2130903075;

    public static int layoutIdLowerT = 2130903077;

    public static int layoutIdLowerU = 2130903079;

    public static int layoutIdLowerV = 2130903080;

    public static int layoutIdLowerW = 2130903081;

    public static int layoutIdLowerX = 2130903082;

    public static int layoutIdLowerY = 2130903083;

    public static int layoutIdLowerZ = 2130903084;

}
