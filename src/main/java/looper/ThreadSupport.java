/*
 * Pairs a logger with main-thread support and keeps one shared instance, created once when the
 * class loads, through AndroidSupportLoader.
 */
package looper;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class ThreadSupport {
    /**
     * Null when there is no main looper or the implementation cannot be created, which is exactly
     * what isAvailable reports.
     */
    private static final ThreadSupport instance = AndroidSupportLoader.hasMainLooper() ? AndroidSupportLoader.createInstance() : null;
    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public ThreadSupport(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static ThreadSupport getInstance() {
        return instance;
    }
}
