package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class LayoutIds {
    /* 2131297503 in decimal */
    public static int layout_A=0x7f0904df;
    /* 2131297505 in decimal */
    public static int layout_B=0x7f0904e1;
    /* 2131297506 in decimal */
    public static int layout_C=0x7f0904e2;
    /* 2131297507 in decimal */
    public static int layout_D=0x7f0904e3;
    /* 2131297509 in decimal */
    public static int layout_E=0x7f0904e5;
    /* 2131297514 in decimal */
    public static int layout_F=0x7f0904ea;
    /* 2131297515 in decimal */
    public static int layout_G=0x7f0904eb;
    /* 2131297516 in decimal */
    public static int layout_H=0x7f0904ec;
    /* 2131297517 in decimal */
    public static int layout_I=0x7f0904ed;
    /* 2131297518 in decimal */
    public static int layout_J=0x7f0904ee;
    /* 2131297521 in decimal */
    public static int layout_K=0x7f0904f1;
    /* 2131297522 in decimal */
    public static int layout_L=0x7f0904f2;
    /* 2131297523 in decimal */
    public static int layout_M=0x7f0904f3;
    /* 2131297524 in decimal */
    public static int layout_N=0x7f0904f4;
    /* 2131297531 in decimal */
    public static int layout_O=0x7f0904fb;
    /* 2131297533 in decimal */
    public static int layout_P=0x7f0904fd;
    /* 2131297534 in decimal */
    public static int layout_Q=0x7f0904fe;
    /* 2131297537 in decimal */
    public static int layout_R=0x7f090501;
    /* 2131297538 in decimal */
    public static int layout_S=0x7f090502;
    /* 2131297768 in decimal */
    public static int layout_T=0x7f0905e8;
    /* 2131297805 in decimal */
    public static int layout_U=0x7f09060d;
    /* 2131297820 in decimal */
    public static int layout_V=0x7f09061c;
    /* 2131297821 in decimal */
    public static int layout_W=0x7f09061d;
    /* 2131297965 in decimal */
    public static int layout_X=0x7f0906ad;
    /* 2131297966 in decimal */
    public static int layout_Y=0x7f0906ae;
    /* 2131297968 in decimal */
    public static int layout_Z=0x7f0906b0;
    /* 2131296551 in decimal */
    public static int layout_a=0x7f090127;
    /* 2131297969 in decimal */
    public static int layout_a0=0x7f0906b1;
    /* 2131296605 in decimal */
    public static int layout_b=0x7f09015d;
    /* 2131297970 in decimal */
    public static int layout_b0=0x7f0906b2;
    /* 2131296623 in decimal */
    public static int layout_c=0x7f09016f;
    /* 2131297971 in decimal */
    public static int layout_c0=0x7f0906b3;
    /* 2131296642 in decimal */
    public static int layout_d=0x7f090182;
    /* 2131297972 in decimal */
    public static int layout_d0=0x7f0906b4;
    /* 2131296701 in decimal */
    public static int layout_e=0x7f0901bd;
    /* 2131297973 in decimal */
    public static int layout_e0=0x7f0906b5;
    /* 2131296702 in decimal */
    public static int layout_f=0x7f0901be;
    /* 2131298310 in decimal */
    public static int layout_f0=0x7f090806;
    /* 2131296995 in decimal */
    public static int layout_g=0x7f0902e3;
    /* 2131297014 in decimal */
    public static int layout_h=0x7f0902f6;
    /* 2131297060 in decimal */
    public static int layout_i=0x7f090324;
    /* 2131297314 in decimal */
    public static int layout_j=0x7f090422;
    /* 2131297315 in decimal */
    public static int layout_k=0x7f090423;
    /* 2131297316 in decimal */
    public static int layout_l=0x7f090424;
    /* 2131297317 in decimal */
    public static int layout_m=0x7f090425;
    /* 2131297318 in decimal */
    public static int layout_n=0x7f090426;
    /* 2131297319 in decimal */
    public static int layout_o=0x7f090427;
    /* 2131297320 in decimal */
    public static int layout_p=0x7f090428;
    /* 2131297321 in decimal */
    public static int layout_q=0x7f090429;
    /* 2131297322 in decimal */
    public static int layout_r=0x7f09042a;
    /* 2131297323 in decimal */
    public static int layout_s=0x7f09042b;
    /* 2131297324 in decimal */
    public static int layout_t=0x7f09042c;
    /* 2131297325 in decimal */
    public static int layout_u=0x7f09042d;
    /* 2131297326 in decimal */
    public static int layout_v=0x7f09042e;
    /* 2131297328 in decimal */
    public static int layout_w=0x7f090430;
    /* 2131297329 in decimal */
    public static int layout_x=0x7f090431;
    /* 2131297330 in decimal */
    public static int layout_y=0x7f090432;
    /* 2131297331 in decimal */
    public static int layout_z=0x7f090433;
}
