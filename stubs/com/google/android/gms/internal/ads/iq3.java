// Stand-in for an obfuscated Mobile Ads internal type: an injectable provider.
package com.google.android.gms.internal.ads;

public interface iq3<T> extends vp3<T> {
}
