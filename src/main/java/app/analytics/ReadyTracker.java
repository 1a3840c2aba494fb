/*
 * Extends the tracker builder with readiness, connection and initialization flags, plus a
 * class-wide queue of callbacks. initialize reads a configuration object from the shared context
 * and marks the tracker initialized. The static queue is drained by dispatchPendingCallbacks under
 * the class lock.
 */
package app.analytics;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.gtm.zzbv;
import com.google.android.gms.internal.gtm.zzft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ReadyTracker extends TrackerBuilder
{
    @Nullable
    private static List<Runnable> pendingCallbacks = new ArrayList<>();
    private Set<Object> listeners = new HashSet<>();
    private volatile boolean ready;
    private boolean connected;
    private boolean initialized;

    public ReadyTracker(zzbv analyticsContext)
    {
        super(analyticsContext);
    }

    public static void dispatchPendingCallbacks()
    {
        synchronized (ReadyTracker.class)
        {
            if (pendingCallbacks != null)
                for (Runnable callback : pendingCallbacks)
                    callback.run();
            // Setting the queue to null makes every later call skip the loop, so each queued
            // callback runs at most once.
            pendingCallbacks = null;
        }
    }

    public final void initialize()
    {
        zzft prefs = getConfig().zzq();
        prefs.zzf();
        // connected is overwritten with zzc only when zze returns true; otherwise it keeps its
        // current value.
        if (prefs.zze())
            setConnected(prefs.zzc());
        prefs.zzf();
        initialized = true;
    }

    public boolean isReady()
    {
        return ready;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public final boolean isInitialized()
    {
        return initialized;
    }
}
