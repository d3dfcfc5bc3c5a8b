package app.resources2;

import com.dormevo.ixvovex.R;

/*  Generated class holding resource identifiers
 */
final public class AttributeIds {
    /* 2130969511 in decimal */
    public static int attr_A=0x7f0403a7;
    /* 2130969516 in decimal */
    public static int attr_B=0x7f0403ac;
    /* 2130969518 in decimal */
    public static int attr_C=0x7f0403ae;
    /* 2130969521 in decimal */
    public static int attr_D=0x7f0403b1;
    /* 2130969531 in decimal */
    public static int attr_E=0x7f0403bb;
    /* 2130969538 in decimal */
    public static int attr_F=0x7f0403c2;
    /* 2130969539 in decimal */
    public static int attr_G=0x7f0403c3;
    /* 2130969540 in decimal */
    public static int attr_H=0x7f0403c4;
    /* 2130969568 in decimal */
    public static int attr_I=0x7f0403e0;
    /* 2130969582 in decimal */
    public static int attr_J=0x7f0403ee;
    /* 2130969585 in decimal */
    public static int attr_K=0x7f0403f1;
    /* 2130969586 in decimal */
    public static int attr_L=0x7f0403f2;
    /* 2130969588 in decimal */
    public static int attr_M=0x7f0403f4;
    /* 2130969589 in decimal */
    public static int attr_N=0x7f0403f5;
    /* 2130969590 in decimal */
    public static int attr_O=0x7f0403f6;
    /* 2130969591 in decimal */
    public static int attr_P=0x7f0403f7;
    /* 2130969592 in decimal */
    public static int attr_Q=0x7f0403f8;
    /* 2130969596 in decimal */
    public static int attr_R=0x7f0403fc;
    /* 2130969597 in decimal */
    public static int attr_S=0x7f0403fd;
    /* 2130969598 in decimal */
    public static int attr_T=0x7f0403fe;
    /* 2130969600 in decimal */
    public static int attr_U=0x7f040400;
    /* 2130969604 in decimal */
    public static int attr_V=0x7f040404;
    /* 2130969620 in decimal */
    public static int attr_W=0x7f040414;
    /* 2130969638 in decimal */
    public static int attr_X=0x7f040426;
    /* 2130969771 in decimal */
    public static int attr_Y=0x7f0404ab;
    /* 2130969782 in decimal */
    public static int attr_Z=0x7f0404b6;
    /* 2130968640 in decimal */
    public static int attr_a=0x7f040040;
    /* 2130969828 in decimal */
    public static int attr_a0=0x7f0404e4;
    /* 2130968674 in decimal */
    public static int attr_b=0x7f040062;
    /* 2130969936 in decimal */
    public static int attr_b0=0x7f040550;
    /* 2130968715 in decimal */
    public static int attr_c=0x7f04008b;
    /* 2130969937 in decimal */
    public static int attr_c0=0x7f040551;
    /* 2130968787 in decimal */
    public static int attr_d=0x7f0400d3;
    /* 2130969938 in decimal */
    public static int attr_d0=0x7f040552;
    /* 2130968802 in decimal */
    public static int attr_e=0x7f0400e2;
    /* 2130969939 in decimal */
    public static int attr_e0=0x7f040553;
    /* 2130968806 in decimal */
    public static int attr_f=0x7f0400e6;
    /* 2130969940 in decimal */
    public static int attr_f0=0x7f040554;
    /* 2130968855 in decimal */
    public static int attr_g=0x7f040117;
    /* 2130969941 in decimal */
    public static int attr_g0=0x7f040555;
    /* 2130968861 in decimal */
    public static int attr_h=0x7f04011d;
    /* 2130969942 in decimal */
    public static int attr_h0=0x7f040556;
    /* 2130968871 in decimal */
    public static int attr_i=0x7f040127;
    /* 2130970006 in decimal */
    public static int attr_i0=0x7f040596;
    /* 2130968873 in decimal */
    public static int attr_j=0x7f040129;
    /* 2130970023 in decimal */
    public static int attr_j0=0x7f0405a7;
    /* 2130968887 in decimal */
    public static int attr_k=0x7f040137;
    /* 2130970050 in decimal */
    public static int attr_k0=0x7f0405c2;
    /* 2130968894 in decimal */
    public static int attr_l=0x7f04013e;
    /* 2130970065 in decimal */
    public static int attr_l0=0x7f0405d1;
    /* 2130968964 in decimal */
    public static int attr_m=0x7f040184;
    /* 2130970084 in decimal */
    public static int attr_m0=0x7f0405e4;
    /* 2130969062 in decimal */
    public static int attr_n=0x7f0401e6;
    /* 2130970223 in decimal */
    public static int attr_n0=0x7f04066f;
    /* 2130969063 in decimal */
    public static int attr_o=0x7f0401e7;
    /* 2130969064 in decimal */
    public static int attr_p=0x7f0401e8;
    /* 2130969188 in decimal */
    public static int attr_q=0x7f040264;
    /* 2130969196 in decimal */
    public static int attr_r=0x7f04026c;
    /* 2130969295 in decimal */
    public static int attr_s=0x7f0402cf;
    /* 2130969296 in decimal */
    public static int attr_t=0x7f0402d0;
    /* 2130969486 in decimal */
    public static int attr_u=0x7f04038e;
    /* 2130969492 in decimal */
    public static int attr_v=0x7f040394;
    /* 2130969493 in decimal */
    public static int attr_w=0x7f040395;
    /* 2130969495 in decimal */
    public static int attr_x=0x7f040397;
    /* 2130969496 in decimal */
    public static int attr_y=0x7f040398;
    /* 2130969510 in decimal */
    public static int attr_z=0x7f0403a6;

    public static int textColorPrimary = R.attr.textColorPrimary;
}
