package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class AnimatorIds {
    /* 2131755011 in decimal */
    public static int animator_a=0x7f100003;
}
