// Stand-in for the analytics service's per-hit data (Google Analytics internals): client id and the
// two client fields that IP anonymizing fills.
package com.google.android.gms.internal.gtm;

public class zzbe {

    private String clientId;
    private String clientAddress;
    private String clientAgent;

    public String zze() {
        return clientId;
    }

    public void zzj(String clientId) {
        this.clientId = clientId;
    }

    public String zzd() {
        return clientAddress;
    }

    public void zzi(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public void zzh(String clientAgent) {
        this.clientAgent = clientAgent;
    }
}
