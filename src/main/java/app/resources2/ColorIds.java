package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class ColorIds {
    /* 2131230935 in decimal */
    public static int color_a=0x7f0800d7;
    /* 2131230942 in decimal */
    public static int color_b=0x7f0800de;
    /* 2131230996 in decimal */
    public static int color_c=0x7f080114;
    /* 2131231015 in decimal */
    public static int color_d=0x7f080127;
    /* 2131231074 in decimal */
    public static int color_e=0x7f080162;
    /* 2131231076 in decimal */
    public static int color_f=0x7f080164;
    /* 2131231120 in decimal */
    public static int color_g=0x7f080190;
    /* 2131231121 in decimal */
    public static int color_h=0x7f080191;
    /* 2131231122 in decimal */
    public static int color_i=0x7f080192;
    /* 2131231132 in decimal */
    public static int color_j=0x7f08019c;
    /* 2131231135 in decimal */
    public static int color_k=0x7f08019f;
    /* 2131231157 in decimal */
    public static int color_l=0x7f0801b5;
}
