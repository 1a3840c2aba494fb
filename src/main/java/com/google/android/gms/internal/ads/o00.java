/*
 * Binder interface that exposes a string from zzb and a list of x00 values from zzc.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

import java.util.List;

public interface o00 extends IInterface {
    String zzb();
    List<x00> zzc();
}
