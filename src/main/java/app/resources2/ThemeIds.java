package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class ThemeIds {
    /* 2131953180 in decimal */
    public static int theme_A=0x7f13061c;
    /* 2131953204 in decimal */
    public static int theme_B=0x7f130634;
    /* 2131953215 in decimal */
    public static int theme_C=0x7f13063f;
    /* 2131953237 in decimal */
    public static int theme_D=0x7f130655;
    /* 2131953239 in decimal */
    public static int theme_E=0x7f130657;
    /* 2131953247 in decimal */
    public static int theme_F=0x7f13065f;
    /* 2131951963 in decimal */
    public static int theme_a=0x7f13015b;
    /* 2131951983 in decimal */
    public static int theme_b=0x7f13016f;
    /* 2131952135 in decimal */
    public static int theme_c=0x7f130207;
    /* 2131952299 in decimal */
    public static int theme_d=0x7f1302ab;
    /* 2131952367 in decimal */
    public static int theme_e=0x7f1302ef;
    /* 2131952824 in decimal */
    public static int theme_f=0x7f1304b8;
    /* 2131952826 in decimal */
    public static int theme_g=0x7f1304ba;
    /* 2131952828 in decimal */
    public static int theme_h=0x7f1304bc;
    /* 2131952832 in decimal */
    public static int theme_i=0x7f1304c0;
    /* 2131952833 in decimal */
    public static int theme_j=0x7f1304c1;
    /* 2131952834 in decimal */
    public static int theme_k=0x7f1304c2;
    /* 2131952967 in decimal */
    public static int theme_l=0x7f130547;
    /* 2131953019 in decimal */
    public static int theme_m=0x7f13057b;
    /* 2131953021 in decimal */
    public static int theme_n=0x7f13057d;
    /* 2131953025 in decimal */
    public static int theme_o=0x7f130581;
    /* 2131953137 in decimal */
    public static int theme_p=0x7f1305f1;
    /* 2131953138 in decimal */
    public static int theme_q=0x7f1305f2;
    /* 2131953146 in decimal */
    public static int theme_r=0x7f1305fa;
    /* 2131953159 in decimal */
    public static int theme_s=0x7f130607;
    /* 2131953165 in decimal */
    public static int theme_t=0x7f13060d;
    /* 2131953161 in decimal */
    public static int theme_u=0x7f130609;
    /* 2131953166 in decimal */
    public static int theme_v=0x7f13060e;
    /* 2131953171 in decimal */
    public static int theme_w=0x7f130613;
    /* 2131953172 in decimal */
    public static int theme_x=0x7f130614;
    /* 2131953175 in decimal */
    public static int theme_y=0x7f130617;
    /* 2131953179 in decimal */
    public static int theme_z=0x7f13061b;
}
