// Stand-in for the analytics service's client info (Google Analytics internals): the two client
// fields used when IP anonymizing is on.
package com.google.android.gms.internal.gtm;

public class zzbi {

    private final String address;
    private final String agent;

    zzbi(String address, String agent) {
        this.address = address;
        this.agent = agent;
    }

    public String zza() {
        return address;
    }

    public String zzb() {
        return agent;
    }
}
