// Stand-in for an obfuscated Mobile Ads internal type: a provider of one value.
package com.google.android.gms.internal.ads;

public interface vp3<T> {
    T zzb();
}
