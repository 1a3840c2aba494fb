// Stand-in for an obfuscated Mobile Ads internal type: holds an executor that runs commands directly.
package com.google.android.gms.internal.ads;

final class am0 {
    static final q63 a = Runnable::run;
}
