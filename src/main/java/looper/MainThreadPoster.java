/*
 * Supplies EventBus with main-thread delivery through Android's main Looper.
 */
package looper;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class MainThreadPoster implements MainThreadSupport {

    @Override
    public Poster createPoster(EventBus eventBus) {
        // The 10 is HandlerPoster's time budget, in milliseconds, per handler message.
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
