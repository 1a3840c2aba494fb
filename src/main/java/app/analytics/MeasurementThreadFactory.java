package app.analytics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class MeasurementThreadFactory implements ThreadFactory {
    private static final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        // Numbering is shared across all factories and starts at 1.
        int counter = threadCount.incrementAndGet();
        // 12 chars of "measurement-" plus at most 11 for an int gives 23.
        StringBuilder sb = new StringBuilder(23);
        sb.append("measurement-").append(counter);
        return new MeasurementThread(runnable, sb.toString());
    }

    MeasurementThreadFactory() {
    }
}
