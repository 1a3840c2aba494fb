// Stand-in for the in-app billing library's PurchaseData: a product id and its purchase state.
package com.anjlab.android.iab.v3;

import iab.PurchaseStatus;

public class PurchaseData {
    public String productId;
    public PurchaseStatus g;
}
