/*
 * Provider whose zzb always returns the string "banner"; a() returns the value held in k11.a.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements vp3 {
    public static l11 a() {
        return k11.a;
    }

    @Override
    public final Object zzb() {
        return "banner";
    }
}
