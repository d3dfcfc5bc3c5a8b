package app.resources2;

/*  Generated class holding resource identifiers
 */
final public class IdIds {
    /* 2131166015 in decimal */
    public static int id_A=0x7f07033f;
    /* 2131166369 in decimal */
    public static int id_A0=0x7f0704a1;
    /* 2131166016 in decimal */
    public static int id_B=0x7f070340;
    /* 2131166370 in decimal */
    public static int id_B0=0x7f0704a2;
    /* 2131166023 in decimal */
    public static int id_C=0x7f070347;
    /* 2131166144 in decimal */
    public static int id_D=0x7f0703c0;
    /* 2131166145 in decimal */
    public static int id_E=0x7f0703c1;
    /* 2131166146 in decimal */
    public static int id_F=0x7f0703c2;
    /* 2131166152 in decimal */
    public static int id_G=0x7f0703c8;
    /* 2131166155 in decimal */
    public static int id_H=0x7f0703cb;
    /* 2131166160 in decimal */
    public static int id_I=0x7f0703d0;
    /* 2131166161 in decimal */
    public static int id_J=0x7f0703d1;
    /* 2131166162 in decimal */
    public static int id_K=0x7f0703d2;
    /* 2131166163 in decimal */
    public static int id_L=0x7f0703d3;
    /* 2131166164 in decimal */
    public static int id_M=0x7f0703d4;
    /* 2131166165 in decimal */
    public static int id_N=0x7f0703d5;
    /* 2131166166 in decimal */
    public static int id_O=0x7f0703d6;
    /* 2131166167 in decimal */
    public static int id_P=0x7f0703d7;
    /* 2131166168 in decimal */
    public static int id_Q=0x7f0703d8;
    /* 2131166169 in decimal */
    public static int id_R=0x7f0703d9;
    /* 2131166174 in decimal */
    public static int id_S=0x7f0703de;
    /* 2131166175 in decimal */
    public static int id_T=0x7f0703df;
    /* 2131166181 in decimal */
    public static int id_U=0x7f0703e5;
    /* 2131166182 in decimal */
    public static int id_V=0x7f0703e6;
    /* 2131166183 in decimal */
    public static int id_W=0x7f0703e7;
    /* 2131166184 in decimal */
    public static int id_X=0x7f0703e8;
    /* 2131166186 in decimal */
    public static int id_Y=0x7f0703ea;
    /* 2131166187 in decimal */
    public static int id_Z=0x7f0703eb;
    /* 2131165330 in decimal */
    public static int id_a=0x7f070092;
    /* 2131166189 in decimal */
    public static int id_a0=0x7f0703ed;
    /* 2131165345 in decimal */
    public static int id_b=0x7f0700a1;
    /* 2131166195 in decimal */
    public static int id_b0=0x7f0703f3;
    /* 2131165349 in decimal */
    public static int id_c=0x7f0700a5;
    /* 2131166227 in decimal */
    public static int id_c0=0x7f070413;
    /* 2131165350 in decimal */
    public static int id_d=0x7f0700a6;
    /* 2131166228 in decimal */
    public static int id_d0=0x7f070414;
    /* 2131165355 in decimal */
    public static int id_e=0x7f0700ab;
    /* 2131166230 in decimal */
    public static int id_e0=0x7f070416;
    /* 2131165370 in decimal */
    public static int id_f=0x7f0700ba;
    /* 2131166234 in decimal */
    public static int id_f0=0x7f07041a;
    /* 2131165371 in decimal */
    public static int id_g=0x7f0700bb;
    /* 2131166235 in decimal */
    public static int id_g0=0x7f07041b;
    /* 2131165374 in decimal */
    public static int id_h=0x7f0700be;
    /* 2131166236 in decimal */
    public static int id_h0=0x7f07041c;
    /* 2131165376 in decimal */
    public static int id_i=0x7f0700c0;
    /* 2131166248 in decimal */
    public static int id_i0=0x7f070428;
    /* 2131165377 in decimal */
    public static int id_j=0x7f0700c1;
    /* 2131166249 in decimal */
    public static int id_j0=0x7f070429;
    /* 2131165448 in decimal */
    public static int id_k=0x7f070108;
    /* 2131166250 in decimal */
    public static int id_k0=0x7f07042a;
    /* 2131165449 in decimal */
    public static int id_l=0x7f070109;
    /* 2131166251 in decimal */
    public static int id_l0=0x7f07042b;
    /* 2131165452 in decimal */
    public static int id_m=0x7f07010c;
    /* 2131166252 in decimal */
    public static int id_m0=0x7f07042c;
    /* 2131165453 in decimal */
    public static int id_n=0x7f07010d;
    /* 2131166273 in decimal */
    public static int id_n0=0x7f070441;
    /* 2131165454 in decimal */
    public static int id_o=0x7f07010e;
    /* 2131166275 in decimal */
    public static int id_o0=0x7f070443;
    /* 2131165457 in decimal */
    public static int id_p=0x7f070111;
    /* 2131166296 in decimal */
    public static int id_p0=0x7f070458;
    /* 2131165461 in decimal */
    public static int id_q=0x7f070115;
    /* 2131166297 in decimal */
    public static int id_q0=0x7f070459;
    /* 2131165463 in decimal */
    public static int id_r=0x7f070117;
    /* 2131166298 in decimal */
    public static int id_r0=0x7f07045a;
    /* 2131165479 in decimal */
    public static int id_s=0x7f070127;
    /* 2131166307 in decimal */
    public static int id_s0=0x7f070463;
    /* 2131165486 in decimal */
    public static int id_t=0x7f07012e;
    /* 2131166327 in decimal */
    public static int id_t0=0x7f070477;
    /* 2131165515 in decimal */
    public static int id_u=0x7f07014b;
    /* 2131166332 in decimal */
    public static int id_u0=0x7f07047c;
    /* 2131165517 in decimal */
    public static int id_v=0x7f07014d;
    /* 2131166338 in decimal */
    public static int id_v0=0x7f070482;
    /* 2131165519 in decimal */
    public static int id_w=0x7f07014f;
    /* 2131166341 in decimal */
    public static int id_w0=0x7f070485;
    /* 2131165520 in decimal */
    public static int id_x=0x7f070150;
    /* 2131166354 in decimal */
    public static int id_x0=0x7f070492;
    /* 2131165754 in decimal */
    public static int id_y=0x7f07023a;
    /* 2131166367 in decimal */
    public static int id_y0=0x7f07049f;
    /* 2131165967 in decimal */
    public static int id_z=0x7f07030f;
    /* 2131166368 in decimal */
    public static int id_z0=0x7f0704a0;
}
