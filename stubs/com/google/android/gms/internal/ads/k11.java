// Stand-in for an obfuscated Mobile Ads internal type: holds the shared l11 instance.
package com.google.android.gms.internal.ads;

final class k11 {
    static final l11 a = new l11();
}
