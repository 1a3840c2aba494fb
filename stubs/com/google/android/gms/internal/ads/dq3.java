// Stand-in for an obfuscated Mobile Ads internal type: a null check.
package com.google.android.gms.internal.ads;

import java.util.Objects;

final class dq3 {
    static <T> T b(T value) {
        return Objects.requireNonNull(value);
    }
}
