package looper;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class ThreadSupport {
    /**
     * Resolved once at class load: null whenever no Android main looper is present, so callers
     * check isAvailable before using getInstance.
     */
    private static final ThreadSupport instance = AndroidSupportLoader.hasMainLooper() ? AndroidSupportLoader.createInstance() : null;
    public final Logger config;
    public final MainThreadSupport poster;

    public ThreadSupport(Logger config, MainThreadSupport poster) {
        this.config = config;
        this.poster = poster;
    }

    /**
     * True only when the static instance was created at class load.
     */
    public static boolean isAvailable() {
        return instance != null;
    }

    public static ThreadSupport getInstance() {
        return instance;
    }
}
