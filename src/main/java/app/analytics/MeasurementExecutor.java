/*
 * Executor for measurement work that runs tasks one at a time, in submission order, from an
 * unbounded queue on a thread made by MeasurementThreadFactory.
 */
package app.analytics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class MeasurementExecutor extends ThreadPoolExecutor {
    final Measurement measurement;

    public MeasurementExecutor(Measurement measurement) {
        super(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
        this.measurement = measurement;
        this.setThreadFactory(new MeasurementThreadFactory());
        // With core timeout allowed, the single thread exits after one idle minute and a new one
        // is created for the next task.
        this.allowCoreThreadTimeOut(true);
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
        // Tasks passed through submit are wrapped here, so their failures reach the Measurement's
        // exception handler.
        return new MeasurementFutureTask(this, runnable, result);
    }
}
