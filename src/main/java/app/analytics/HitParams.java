package app.analytics;

import com.google.android.gms.common.util.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One hit: its builder, typed data (one object per class) and items. It is submitted once.
 */
public final class HitParams {

    private final HitBuilderBase builder;
    private final Clock clock;
    private final Map<Class<?>, Object> data = new HashMap<>();
    private final List<HitItem> items = new ArrayList<>();
    private long timestamp;
    private boolean submitted;

    HitParams(HitBuilderBase builder, Clock clock) {
        this.builder = builder;
        this.clock = clock;
    }

    /**
     * A copy that is not submitted yet; its data and items are new collections of the same entries.
     */
    HitParams(HitParams hit) {
        this.builder = hit.builder;
        this.clock = hit.clock;
        // New collections holding the same objects: adding or replacing an entry on one hit leaves
        // the other alone, but changing a shared data object shows in both.
        this.data.putAll(hit.data);
        this.items.addAll(hit.items);
        // submitted stays false, so the copy can be submitted even when the source already was.
        this.timestamp = hit.timestamp;
    }

    void initialize() {
        timestamp = clock.currentTimeMillis();
    }

    /**
     * The data of that class, made with its no-argument constructor on first use.
     */
    public <T> T get(Class<T> type) {
        Object value = data.get(type);
        if (value == null) {
            try {
                // A type without a usable no-argument constructor ends in
                // IllegalArgumentException, and nothing is stored for it.
                value = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException(ex);
            }
            data.put(type, value);
        }
        return type.cast(value);
    }

    public void add(Object value) {
        // Keyed by the runtime class, so get() finds it only under that exact class. An earlier
        // value of the class is replaced.
        data.put(value.getClass(), value);
    }

    public List<HitItem> getItems() {
        return items;
    }

    HitBuilderBase getBuilder() {
        return builder;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    /**
     * Hands the hit to the builder's measurement, which delivers it on its worker thread.
     */
    public void submit() {
        if (submitted) {
            throw new IllegalStateException("Measurement can only be submitted once");
        }
        // Set before handing over, so a second call throws even if the measurement's submit
        // throws.
        submitted = true;
        builder.getMeasurement().submit(this);
    }
}
