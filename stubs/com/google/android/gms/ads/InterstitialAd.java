// Stand-in for the ads SDK's InterstitialAd (the SDK is not served): a load is answered on the
// main looper with a plain ad, and show() logs that it showed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Always succeeds on the next main-looper turn, unlike the SDK, which can fail to load.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs, where the SDK shows a full-screen ad.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "showed interstitial " + adUnitId);
        }
    }
}
