// Stand-in for the ads SDK's UnifiedNativeAd (the SDK is not served).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    /**
     * Only destroy is declared; the SDK's class also has getters such as getHeadline.
     */
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
