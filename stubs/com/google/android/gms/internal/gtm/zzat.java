// Stand-in for the analytics service's client id store (Google Analytics internals).
package com.google.android.gms.internal.gtm;

public class zzat {

    private final String clientId;

    zzat(String clientId) {
        this.clientId = clientId;
    }

    public String zzb() {
        return clientId;
    }
}
