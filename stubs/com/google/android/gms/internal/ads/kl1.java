// Stand-in for an obfuscated Mobile Ads internal type: pairs an executor with an fl1.
package com.google.android.gms.internal.ads;

public class kl1 {
    final q63 executor;
    final fl1 value;

    public kl1(q63 executor, fl1 value) {
        this.executor = executor;
        this.value = value;
    }
}
