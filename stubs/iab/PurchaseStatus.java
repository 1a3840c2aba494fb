// Stand-in for the in-app billing library's purchase state enum.
package iab;

public enum PurchaseStatus {
    PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}
