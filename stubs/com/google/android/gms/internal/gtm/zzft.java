// Stand-in for the analytics service's stored config (Google Analytics internals): a "connected"
// flag that is either set or absent.
package com.google.android.gms.internal.gtm;

public class zzft {

    private Boolean connected;

    public void zzf() {
    }

    public boolean zze() {
        return connected != null;
    }

    public boolean zzc() {
        return connected != null && connected;
    }

    public void zza(boolean connected) {
        this.connected = connected;
    }
}
