// Stand-in for an obfuscated Mobile Ads internal type: an executor type.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public interface q63 extends Executor {
}
