package app.analytics;

import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.gtm.zzbv;

/**
 * The hit item for one screen name: its Uri names the screen, and delivering hands the screen name
 * and the hit to the analytics context.
 */
final class ScreenPath implements HitItem {

    private final zzbv config;
    private final String screenName;
    private final Uri uri;

    ScreenPath(zzbv config, String screenName) {
        this.config = config;
        this.screenName = screenName;
        this.uri = toUri(screenName);
    }

    static Uri toUri(String screenName) {
        // An empty screen name is refused with IllegalArgumentException.
        Preconditions.checkNotEmpty(screenName);
        return new Uri.Builder().scheme("uri").authority("local").appendPath(screenName).build();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void deliver(HitParams hit) {
        config.deliver(screenName, hit);
    }
}
