package raldezo.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import b.c.b.a.a.r.k;
import ui.shape.h;

import app.base.BaseActivity;

import app.locker.LayoutIds;
import app.locker.Strings;

import raldezo.finance.NativeAdPreference;

/**
 * Preference screen that inserts a native ad third in its first category, and calls showAd on
 * leaving if any preference changed.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener, k.a_2 {

    public boolean preferencesChanged;
    public boolean viewDestroyed;
    public NativeAdPreference adPreference;

    @Override
    public void a(k ad) {
        // The ad arrived after x() ran, so it is released instead of being shown.
        if (viewDestroyed) {
            ad.a();
            return;
        }
        PreferenceGroup category = (PreferenceGroup) X.f.d(0);
        final Preference[] nativePreference = new Preference[1];
        nativePreference[0] = adPreference = new NativeAdPreference(h(), ad);
        // Renumbers orders 0, 1, 2, 3 to 0, 1, 3, 4, leaving order 2 free for the ad.
        for (int i = 0; i < category.s(); ++i) {
            category.d(i).b(i < 2 ? i : i + 1);
        }
        for (int i = 0; i < nativePreference.length; ++i) {
            nativePreference[i].b(2 + i);
            category.a(nativePreference[i]);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        final BaseActivity activity = (BaseActivity) h();
        activity.loadAd();
        h.a(activity, Strings.nb, this);
    }

    @Override
    public void x() {
        F = true;
        // Late ad callbacks check this flag and release their ad.
        viewDestroyed = true;
        if (adPreference != null) {
            adPreference.nativeAd.a();
            adPreference = null;
        }
        // showAd only runs if a shared preference changed while this screen was open.
        if (preferencesChanged) {
            ((BaseActivity) h()).showAd();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        preferencesChanged = true;
    }

    @Override
    public void y() {
        super.y();
        // Pairs with the registration in onViewCreated.
        X.c().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup content = (ViewGroup) view;
        final Toolbar toolbar = (Toolbar) LayoutInflater.from(content.getContext()).inflate(LayoutIds.tb,
                content, false);
        toolbar.setTitle(Strings.sz);
        // Index 0 puts the toolbar above the preference list before it is handed to the activity.
        content.addView(toolbar, 0);
        ((a.b.k.l) h()).a(toolbar);
        X.c().registerOnSharedPreferenceChangeListener(this);
    }
}
