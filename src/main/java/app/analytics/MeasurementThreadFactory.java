/*
 * Names threads measurement-N, with N taken from a counter shared by every factory instance, so
 * the first thread is measurement-1.
 */
package app.analytics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class MeasurementThreadFactory implements ThreadFactory {
    private static final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new MeasurementThread(runnable, "measurement-" + threadCount.incrementAndGet());
    }

    MeasurementThreadFactory() {
    }
}
