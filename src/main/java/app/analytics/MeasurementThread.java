package app.analytics;

import android.os.Process;

final class MeasurementThread extends Thread {

    MeasurementThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public final void run() {
        // Priority 10 is Android's background level, so measurement work yields to UI threads.
        Process.setThreadPriority(10);
        super.run();
    }
}
