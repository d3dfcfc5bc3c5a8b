package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class RawIds {
    /* 2131493074 in decimal */
    public static int raw_a=0x7f0c00d2;
    /* 2131493075 in decimal */
    public static int raw_b=0x7f0c00d3;
    /* 2131493082 in decimal */
    public static int raw_c=0x7f0c00da;
    /* 2131493083 in decimal */
    public static int raw_d=0x7f0c00db;
    /* 2131493084 in decimal */
    public static int raw_e=0x7f0c00dc;
    /* 2131493373 in decimal */
    public static int raw_f=0x7f0c01fd;
    /* 2131493385 in decimal */
    public static int raw_g=0x7f0c0209;
    /* 2131493386 in decimal */
    public static int raw_h=0x7f0c020a;
    /* 2131493387 in decimal */
    public static int raw_i=0x7f0c020b;
    /* 2131493389 in decimal */
    public static int raw_j=0x7f0c020d;
    /* 2131493390 in decimal */
    public static int raw_k=0x7f0c020e;
    /* 2131493391 in decimal */
    public static int raw_l=0x7f0c020f;
    /* 2131493392 in decimal */
    public static int raw_m=0x7f0c0210;
    /* 2131493402 in decimal */
    public static int raw_n=0x7f0c021a;
    /* 2131493403 in decimal */
    public static int raw_o=0x7f0c021b;
    /* 2131493404 in decimal */
    public static int raw_p=0x7f0c021c;
    /* 2131493406 in decimal */
    public static int raw_q=0x7f0c021e;
    /* 2131493408 in decimal */
    public static int raw_r=0x7f0c0220;
    /* 2131493411 in decimal */
    public static int raw_s=0x7f0c0223;
    /* 2131493412 in decimal */
    public static int raw_t=0x7f0c0224;
    /* 2131493417 in decimal */
    public static int raw_u=0x7f0c0229;
    /* 2131493418 in decimal */
    public static int raw_v=0x7f0c022a;
    /* 2131493424 in decimal */
    public static int raw_w=0x7f0c0230;
}
