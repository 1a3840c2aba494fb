// Stand-in for the Google Mobile Ads SDK's NativeAd: fixed placeholder texts, no icon or rating.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return "範例廣告";
    }

    public String getBody() {
        return "這是一則替代廣告";
    }

    public String getCallToAction() {
        return "了解更多";
    }

    /**
     * Always null in this stub; the SDK gives null only when an ad has no icon.
     */
    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public void destroy() {
    }
}
