// Stand-in for an obfuscated Mobile Ads internal type: an opaque value.
package com.google.android.gms.internal.ads;

public class fl1 {
}
