package app.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs submitted hits, one at a time, on its measurement thread; tells its listeners of each hit
 * and reports failed jobs to its handler, when one is set.
 */
public final class Measurement {

    private final MeasurementExecutor executor = new MeasurementExecutor(this);
    /**
     * A copy-on-write list lets listeners be added from any thread while the measurement thread
     * iterates it.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a handler set or cleared on another thread is seen by the next job.
     */
    private volatile Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        uncaughtExceptionHandler = handler;
    }

    void submit(HitParams hit) {
        executor.submit(new HitDelivery(this, hit));
    }

    static List<Listener> getListeners(Measurement measurement) {
        return measurement.listeners;
    }

    static Thread.UncaughtExceptionHandler getUncaughtExceptionHandler(Measurement measurement) {
        return measurement.uncaughtExceptionHandler;
    }
}
