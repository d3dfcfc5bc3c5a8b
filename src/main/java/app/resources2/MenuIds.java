package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class MenuIds {
    /* 2131361794 in decimal */
    public static int menu_a=0x7f0a0002;
    /* 2131361839 in decimal */
    public static int menu_b=0x7f0a002f;
    /* 2131361851 in decimal */
    public static int menu_c=0x7f0a003b;
}
