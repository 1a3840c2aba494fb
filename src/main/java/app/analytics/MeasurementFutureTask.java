/*
 * FutureTask that reports a task's failure before recording it: to the Measurement's
 * uncaught-exception handler if one is set, otherwise to the GAv4 error log when that level is
 * loggable.
 */
package app.analytics;

import android.util.Log;

import java.util.concurrent.FutureTask;

final class MeasurementFutureTask extends FutureTask {
    final MeasurementExecutor executor;

    MeasurementFutureTask(MeasurementExecutor executor, Runnable runnable, Object result) {
        super(runnable, result);
        this.executor = executor;
    }

    @Override
    protected final void setException(Throwable t) {
        Thread.UncaughtExceptionHandler handler = Measurement.getUncaughtExceptionHandler(this.executor.measurement);
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), t);
        } else if (Log.isLoggable("GAv4", Log.ERROR)) {
            Log.e("GAv4", "MeasurementExecutor: job failed with " + t);
        }

        // Still recorded, so get() on the future throws ExecutionException as usual.
        super.setException(t);
    }
}
