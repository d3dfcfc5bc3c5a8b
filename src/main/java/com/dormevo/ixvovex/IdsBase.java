/*
 * Copies R.id view ids into static fields on first use of the class; each field takes the name of
 * its resource.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (id) under the names its callers read.
 */
public final class IdsBase {

    public static int Eg = R.id.Eg;
    public static int Id = R.id.Id;
    public static int Ok = R.id.Ok;
    public static int c3 = R.id.c3;
    public static int d4 = R.id.d4;
    public static int dh = R.id.dh;
    public static int ho = R.id.ho;
    public static int i8 = R.id.i8;
    public static int po = R.id.po;
    public static int v2 = R.id.v2;
    public static int va = R.id.va;
}
