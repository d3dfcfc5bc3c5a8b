package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class StringIds {
    /* 2131099881 in decimal */
    public static int string_a=0x7f0600e9;
    /* 2131100703 in decimal */
    public static int string_b=0x7f06041f;
    /* 2131100872 in decimal */
    public static int string_c=0x7f0604c8;
    /* 2131100899 in decimal */
    public static int string_d=0x7f0604e3;
    /* 2131100900 in decimal */
    public static int string_e=0x7f0604e4;
    /* 2131100903 in decimal */
    public static int string_f=0x7f0604e7;
}
