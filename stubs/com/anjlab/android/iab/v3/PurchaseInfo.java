// Stand-in for the in-app billing library's PurchaseInfo: wraps one PurchaseData.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final PurchaseData f;

    public PurchaseInfo(PurchaseData f) {
        this.f = f;
    }
}
