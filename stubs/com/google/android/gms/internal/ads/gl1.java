// Stand-in for an obfuscated Mobile Ads internal type: provides a new fl1.
package com.google.android.gms.internal.ads;

public class gl1 implements iq3<fl1> {
    @Override
    public fl1 zzb() {
        return new fl1();
    }
}
