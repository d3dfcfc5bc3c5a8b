package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class DrawableIds {
    /* 2130837540 in decimal */
    public static int drawable_a=0x7f020024;
    /* 2130837541 in decimal */
    public static int drawable_b=0x7f020025;
    /* 2130837542 in decimal */
    public static int drawable_c=0x7f020026;
    /* 2130837543 in decimal */
    public static int drawable_d=0x7f020027;
}
