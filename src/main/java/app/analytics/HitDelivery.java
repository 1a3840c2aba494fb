/*
 * Runnable that lets the hit's builder dispatch the hit, then calls onReady on each Measurement
 * listener, then delivers the hit to its items from a worker thread. Items are deduplicated by
 * Uri: only the first item for a given Uri, in list order, gets deliver called.
 */
package app.analytics;

import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.android.gms.common.internal.Preconditions;

final class HitDelivery implements Runnable {
    final Measurement measurement;
    final HitParams hit;

    @Override
    public final void run() {
        this.hit.getBuilder().dispatch(this.hit);
        for (Listener listener : Measurement.getListeners(this.measurement)) {
            listener.onReady();
        }

        Preconditions.checkNotMainThread("deliver should be called from worker thread");
        Preconditions.checkArgument(hit.isSubmitted(), "Measurement must be submitted");
        List<HitItem> items = hit.getItems();
        if (!items.isEmpty()) {
            // Uris already served; HashSet uses Uri.equals, so equal Uris held by distinct objects
            // still count as duplicates.
            Set<Uri> uris = new HashSet<>();

            for (HitItem item : items) {
                Uri uri = item.getUri();
                if (!uris.contains(uri)) {
                    uris.add(uri);
                    item.deliver(hit);
                }
            }
        }
    }

    HitDelivery(Measurement measurement, HitParams hit) {
        this.measurement = measurement;
        this.hit = hit;
    }
}
