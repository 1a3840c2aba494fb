package looper;

import org.greenrobot.eventbus.android.AndroidLogger;

/** The Android ThreadSupport: EventBus's Android logger and a poster on the main looper. */
public class AndroidComponentsImpl extends ThreadSupport {
    public AndroidComponentsImpl() {
        // EventBus log lines carry the tag "EventBus".
        super(new AndroidLogger("EventBus"), new MainThreadPoster());
    }
}
