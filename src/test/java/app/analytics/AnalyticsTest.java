/*
 * Checks the analytics pipeline under Robolectric. A TrackerBuilder over a fresh zzbv builds hits,
 * submitting a hit runs it on a worker thread, and the tests poll lists that the worker thread
 * fills. The second test checks where a failing listener's exception goes. The third reaches
 * ReadyTracker's static pendingCallbacks list through reflection.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.internal.gtm.zzbe;
import com.google.android.gms.internal.gtm.zzbv;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static void await(List<?> list, int size) throws InterruptedException {
        // Polls every 10 ms, up to 500 times or about five seconds, then asserts the exact size,
        // so too many entries fail just as too few do.
        for (int i = 0; i < 500 && list.size() < size; i++) Thread.sleep(10);
        assertEquals(size, list.size());
    }

    @Test
    public void hitIsDispatchedThenListenersThenEachScreenOnceInOrderOnAWorkerThread() throws Exception {
        zzbv context = new zzbv();
        TrackerBuilder tracker = new TrackerBuilder(context);
        tracker.setAnonymizeIp(true);
        tracker.setScreenName("a");
        tracker.setScreenName("b");
        tracker.setScreenName("a");
        try {
            tracker.setScreenName("");
            fail("an empty screen name is refused");
        } catch (IllegalArgumentException expected) {
        }
        HitParams hit = tracker.buildHit();
        assertNotSame(hit, tracker.buildHit());
        // A CopyOnWriteArrayList, because the listener adds from the measurement thread while the
        // test thread reads.
        List<String> events = new CopyOnWriteArrayList<>();
        context.zzd().addListener(() -> events.add(Thread.currentThread().getName() + " "
                + hit.get(zzbe.class).zze() + " " + context.getDelivered().size()));

        hit.submit();
        await(context.getDelivered(), 2);
        String clientId = context.zzi().zzb();
        // The three screen names a, b, a are delivered as b then a, one entry each, both carrying
        // the same client id.
        assertEquals(Arrays.asList("b " + clientId, "a " + clientId), context.getDelivered());
        assertEquals(1, events.size());
        // The listener ran once, on a thread named measurement followed by a number, and saw 0
        // delivered screens, so listeners run before any screen is delivered.
        assertTrue(events.get(0), events.get(0).matches("measurement-\\d+ " + clientId + " 0"));
        // With IP anonymizing switched on, the value read back is 0.0.0.0.
        assertEquals("0.0.0.0", hit.get(zzbe.class).zzd());
        try {
            hit.submit();
            fail("a hit is submitted once");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aFailedJobGoesToTheHandlerWhenSetElseToTheLog() throws Exception {
        zzbv context = new zzbv();
        TrackerBuilder tracker = new TrackerBuilder(context);
        context.zzd().addListener(() -> {
            throw new IllegalStateException("boom");
        });
        List<Throwable> reported = new CopyOnWriteArrayList<>();
        context.zzd().setUncaughtExceptionHandler((thread, error) -> reported.add(error));
        tracker.buildHit().submit();
        await(reported, 1);
        assertEquals("boom", reported.get(0).getMessage());

        // With the handler cleared, the second failure is logged under GAv4, and the handler's
        // list still holds only the first error.
        context.zzd().setUncaughtExceptionHandler(null);
        tracker.buildHit().submit();
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("GAv4").isEmpty(); i++) Thread.sleep(10);
        assertEquals("MeasurementExecutor: job failed with java.lang.IllegalStateException: boom",
                ShadowLog.getLogsForTag("GAv4").get(0).msg);
        assertEquals(1, reported.size());
    }

    @Test
    public void pendingCallbacksRunOnce() throws Exception {
        // pendingCallbacks is a private static list, so the test reaches it by reflection and adds
        // to it directly.
        Field field = ReadyTracker.class.getDeclaredField("pendingCallbacks");
        field.setAccessible(true);
        List<String> ran = new CopyOnWriteArrayList<>();
        @SuppressWarnings("unchecked")
        List<Runnable> pending = (List<Runnable>) field.get(null);
        pending.add(() -> ran.add("first"));
        pending.add(() -> ran.add("second"));
        ReadyTracker.dispatchPendingCallbacks();
        ReadyTracker.dispatchPendingCallbacks();
        // Each callback ran once and in order; the second dispatch found nothing left to run.
        assertEquals(Arrays.asList("first", "second"), ran);
    }
}
