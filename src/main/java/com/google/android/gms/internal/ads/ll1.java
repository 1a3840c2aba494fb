package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1 implements vp3<kl1> {
    private final iq3<Executor> executorProvider;
    private final iq3<fl1> delegateProvider;

    @Override
    public final kl1 zzb() {
        // The executor comes from am0.a; the injected executorProvider is not read here.
        q63 executor = am0.a;
        dq3.b(executor);
        // Casts the delegate provider to gl1, so any other implementation passed in fails here
        // with a ClassCastException.
        return new kl1(executor, ((gl1)this.delegateProvider).zzb());
    }

    public ll1(iq3<Executor> executor, iq3<fl1> delegateProvider) {
        this.executorProvider = executor;
        this.delegateProvider = delegateProvider;
    }
}
