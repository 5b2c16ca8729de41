package app.pin.theme;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import ui.shape.h;

import app.locker.R;

public class AdManager {
    public InterstitialAd drawable;

    public AdManager(Context context) {
        drawable = new InterstitialAd(context);
        drawable.setAdUnitId(h.a(context, R.string.ia));
    }
}
