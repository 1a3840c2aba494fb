/*
 * Checks main-thread support under Robolectric: a main looper is found, and the ThreadSupport
 * singleton holds a MainThreadPoster and a logger. The poster's Handler runs on the main looper,
 * and isMainThread is true on the test thread but false on a worker thread.
 */
package looper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperTest {

    @Test
    public void postsOnTheMainLooperAndTellsTheMainThread() throws Exception {
        assertTrue(AndroidSupportLoader.hasMainLooper());
        assertTrue(ThreadSupport.isAvailable());
        assertTrue(ThreadSupport.getInstance().mainThreadSupport instanceof MainThreadPoster);
        assertNotNull(ThreadSupport.getInstance().logger);
        assertTrue(ThreadSupport.getInstance().mainThreadSupport.isMainThread());
        MainThreadPoster poster = new MainThreadPoster();
        assertSame(Looper.getMainLooper(), ((Handler) poster.createPoster(EventBus.getDefault())).getLooper());
        assertTrue(poster.isMainThread());
        // A one-element array carries the result out of the lambda, and join() makes that write
        // visible before the assert.
        boolean[] onWorker = new boolean[1];
        Thread worker = new Thread(() -> onWorker[0] = poster.isMainThread());
        worker.start();
        worker.join();
        assertFalse(onWorker[0]);
    }
}
