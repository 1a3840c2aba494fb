/*
 * Process-wide startup: builds the preference store, applies the saved night mode, then
 * initializes both ad SDKs and the shared billing manager.
 */
package com.raldetia.scooterexam;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import billing.BillingManager;

import prefs.PrefStore;

public class ScooterExamApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first, because the static PrefStore.getInt call below reads from it.
        new PrefStore(this)
                .setFileName("2019 機車駕照題庫preferences")
                .build();
        // Any stored value other than MODE_NIGHT_YES, or no stored value at all, selects day mode.
        if (PrefStore.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);
        BillingManager.getInstance().initialize(this);
    }
}
