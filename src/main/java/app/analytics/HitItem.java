/*
 * Target a submitted hit is delivered to, with its Uri used to skip duplicates.
 */
package app.analytics;

import android.net.Uri;

public interface HitItem {

    Uri getUri();

    void deliver(HitParams hit);
}
