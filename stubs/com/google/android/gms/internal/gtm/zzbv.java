// Stand-in for the analytics service's context (Google Analytics internals): hands app.analytics its
// measurement, clock, client id, client info and config, and keeps what ScreenPath delivers.
package com.google.android.gms.internal.gtm;

import app.analytics.HitParams;
import app.analytics.Measurement;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class zzbv {

    private final Measurement measurement = new Measurement();
    private final zzat clientId = new zzat(UUID.randomUUID().toString());
    private final zzbi clientInfo = new zzbi("0.0.0.0", "anonymous");
    private final zzft config = new zzft();
    private final List<String> delivered = new CopyOnWriteArrayList<>();

    public Measurement zzd() {
        return measurement;
    }

    public Clock zzr() {
        return DefaultClock.getInstance();
    }

    public zzat zzi() {
        return clientId;
    }

    public zzbi zze() {
        return clientInfo;
    }

    public zzft zzq() {
        return config;
    }

    public zzbz<zzbi> zzh() {
        return new zzbz<>(clientInfo);
    }

    public zzbz<zzft> zzk() {
        return new zzbz<>(config);
    }

    /**
     * Keeps one line per delivered screen: the screen name and the hit's client id.
     */
    public void deliver(String screenName, HitParams hit) {
        delivered.add(screenName + " " + hit.get(zzbe.class).zze());
    }

    public List<String> getDelivered() {
        return delivered;
    }
}
