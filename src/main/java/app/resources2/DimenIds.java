package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class DimenIds {
    /* 2131034118 in decimal */
    public static int dimen_a=0x7f050006;
}
