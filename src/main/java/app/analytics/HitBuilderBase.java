/*
 * Base for builders that each own one HitParams and the Measurement it belongs to. The constructor
 * checks the Measurement for null and creates and initializes the HitParams with a back-reference
 * to this builder, then publishes it. notifyListeners runs each Dispatchable in the listener list
 * in insertion order.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

public class HitBuilderBase<T extends HitBuilderBase> {

    protected final HitParams hit;
    private final Measurement measurement;
    private final List<Dispatchable> listeners;

    protected HitBuilderBase(Measurement measurement, Clock clock) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.listeners = new ArrayList<>();
        // measurement and listeners are assigned before HitParams is built, so they are already
        // set if HitParams reaches this builder while it is constructed and initialized.
        HitParams hit = new HitParams(this, clock);
        hit.initialize();
        this.hit = hit;
    }

    protected final void notifyListeners(HitParams hit) {
        for (Dispatchable task : this.listeners) {
            task.dispatch();
        }
    }

    protected void dispatch(HitParams hit) {
        throw null;
    }

    protected final Measurement getMeasurement() {
        return this.measurement;
    }
}
