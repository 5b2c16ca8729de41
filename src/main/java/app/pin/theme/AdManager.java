/*
 * Creates an interstitial ad for the given context and sets its ad unit ID to what h.a returns for
 * R.string.ia.
 */
package app.pin.theme;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import ui.shape.h;

import app.locker.R;

public class AdManager {
    public InterstitialAd interstitialAd;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(h.a(context, R.string.ia));
    }
}
