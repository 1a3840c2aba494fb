package app.analytics;

import android.os.Process;

final class MeasurementThread extends Thread {

    MeasurementThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public final void run() {
        // Background priority, so measurement work yields to UI threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
