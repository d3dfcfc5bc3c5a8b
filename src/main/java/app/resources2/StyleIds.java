package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class StyleIds {
    /* 2131888200 in decimal */
    public static int style_A=0x7f120848;
    /* 2131888210 in decimal */
    public static int style_B=0x7f120852;
    /* 2131888211 in decimal */
    public static int style_C=0x7f120853;
    /* 2131888212 in decimal */
    public static int style_D=0x7f120854;
    /* 2131888213 in decimal */
    public static int style_E=0x7f120855;
    /* 2131888214 in decimal */
    public static int style_F=0x7f120856;
    /* 2131888215 in decimal */
    public static int style_G=0x7f120857;
    /* 2131888219 in decimal */
    public static int style_H=0x7f12085b;
    /* 2131888220 in decimal */
    public static int style_I=0x7f12085c;
    /* 2131888223 in decimal */
    public static int style_J=0x7f12085f;
    /* 2131888224 in decimal */
    public static int style_K=0x7f120860;
    /* 2131888225 in decimal */
    public static int style_L=0x7f120861;
    /* 2131888226 in decimal */
    public static int style_M=0x7f120862;
    /* 2131888227 in decimal */
    public static int style_N=0x7f120863;
    /* 2131888228 in decimal */
    public static int style_O=0x7f120864;
    /* 2131888229 in decimal */
    public static int style_P=0x7f120865;
    /* 2131888230 in decimal */
    public static int style_Q=0x7f120866;
    /* 2131888232 in decimal */
    public static int style_R=0x7f120868;
    /* 2131888233 in decimal */
    public static int style_S=0x7f120869;
    /* 2131888234 in decimal */
    public static int style_T=0x7f12086a;
    /* 2131888235 in decimal */
    public static int style_U=0x7f12086b;
    /* 2131888236 in decimal */
    public static int style_V=0x7f12086c;
    /* 2131888237 in decimal */
    public static int style_W=0x7f12086d;
    /* 2131888238 in decimal */
    public static int style_X=0x7f12086e;
    /* 2131888245 in decimal */
    public static int style_Y=0x7f120875;
    /* 2131888249 in decimal */
    public static int style_Z=0x7f120879;
    /* 2131886210 in decimal */
    public static int style_a=0x7f120082;
    /* 2131888250 in decimal */
    public static int style_a0=0x7f12087a;
    /* 2131886212 in decimal */
    public static int style_b=0x7f120084;
    /* 2131888251 in decimal */
    public static int style_b0=0x7f12087b;
    /* 2131886214 in decimal */
    public static int style_c=0x7f120086;
    /* 2131888252 in decimal */
    public static int style_c0=0x7f12087c;
    /* 2131886358 in decimal */
    public static int style_d=0x7f120116;
    /* 2131888253 in decimal */
    public static int style_d0=0x7f12087d;
    /* 2131886359 in decimal */
    public static int style_e=0x7f120117;
    /* 2131888254 in decimal */
    public static int style_e0=0x7f12087e;
    /* 2131886360 in decimal */
    public static int style_f=0x7f120118;
    /* 2131888255 in decimal */
    public static int style_f0=0x7f12087f;
    /* 2131886366 in decimal */
    public static int style_g=0x7f12011e;
    /* 2131888256 in decimal */
    public static int style_g0=0x7f120880;
    /* 2131886732 in decimal */
    public static int style_h=0x7f12028c;
    /* 2131888257 in decimal */
    public static int style_h0=0x7f120881;
    /* 2131886751 in decimal */
    public static int style_i=0x7f12029f;
    /* 2131888258 in decimal */
    public static int style_i0=0x7f120882;
    /* 2131886919 in decimal */
    public static int style_j=0x7f120347;
    /* 2131888301 in decimal */
    public static int style_j0=0x7f1208ad;
    /* 2131887690 in decimal */
    public static int style_k=0x7f12064a;
    /* 2131889025 in decimal */
    public static int style_k0=0x7f120b81;
    /* 2131887717 in decimal */
    public static int style_l=0x7f120665;
    /* 2131887718 in decimal */
    public static int style_m=0x7f120666;
    /* 2131887719 in decimal */
    public static int style_n=0x7f120667;
    /* 2131887720 in decimal */
    public static int style_o=0x7f120668;
    /* 2131887721 in decimal */
    public static int style_p=0x7f120669;
    /* 2131887731 in decimal */
    public static int style_q=0x7f120673;
    /* 2131887732 in decimal */
    public static int style_r=0x7f120674;
    /* 2131887733 in decimal */
    public static int style_s=0x7f120675;
    /* 2131887734 in decimal */
    public static int style_t=0x7f120676;
    /* 2131887735 in decimal */
    public static int style_u=0x7f120677;
    /* 2131887736 in decimal */
    public static int style_v=0x7f120678;
    /* 2131887737 in decimal */
    public static int style_w=0x7f120679;
    /* 2131887740 in decimal */
    public static int style_x=0x7f12067c;
    /* 2131887741 in decimal */
    public static int style_y=0x7f12067d;
    /* 2131888197 in decimal */
    public static int style_z=0x7f120845;
}
