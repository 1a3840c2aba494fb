/*
 * Callback that HitDelivery calls after the builder dispatches a hit and before the items get it.
 */
package app.analytics;

public interface Listener {
    void onReady();
}
