/*
 * Shows one already-loaded native ad as an unselectable row in a preference screen. The
 * constructor stores the ad and sets a placeholder layout. Each bind clears the row, inflates the
 * ad layout into it and passes the ad and the inflated view to h.a.
 */
package raldezo.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ui.shape.h;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.locker.LayoutIds;

public class NativeAdPreference extends Preference {
    public final UnifiedNativeAd nativeAd;

    public NativeAdPreference(final Context context, final UnifiedNativeAd nativeAd) {
        super(context, null);
        this.nativeAd = nativeAd;
        super.setLayoutResource(LayoutIds.pna);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        final ViewGroup viewGroup = (ViewGroup) preferenceViewHolder.itemView;
        // Clearing first stops a recycled row from keeping an earlier ad view. getChildAt(0)
        // relies on the inflated layout's root being a UnifiedNativeAdView.
        viewGroup.removeAllViews();
        LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.nap, viewGroup, true);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) viewGroup.getChildAt(0);
        h.a(nativeAd, unifiedNativeAdView);
    }
}
