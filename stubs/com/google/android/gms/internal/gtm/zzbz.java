// Stand-in for an analytics service's data provider (Google Analytics internals): gives the data
// object that a built hit carries.
package com.google.android.gms.internal.gtm;

public class zzbz<T> {

    private final T data;

    zzbz(T data) {
        this.data = data;
    }

    public T zza() {
        return data;
    }
}
