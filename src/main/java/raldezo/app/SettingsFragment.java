/*
 * Shows the settings screen from R.xml.settings, stored under the same name string MagicFragment
 * writes its palette to. onCreate calls loadAd and passes this fragment to h.a as a listener, and
 * onUnifiedNativeAdLoaded inserts the delivered ad as the third entry of the first category. A
 * change listener registered in onViewCreated and removed in onDestroyView sets
 * preferencesChanged, and onDestroy releases any ad and calls showAd only when that flag is set.
 */
package raldezo.app;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import ui.shape.h;

import app.base.BaseActivity;

import app.locker.LayoutIds;
import app.locker.R;
import app.locker.StringIds;

import raldezo.finance.NativeAdPreference;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    /**
     * Set by any preference change while the listener is registered; never cleared.
     */
    public boolean preferencesChanged;
    /**
     * Set in onDestroy; an ad delivered after that point is destroyed instead of added.
     */
    public boolean viewDestroyed;
    public NativeAdPreference adPreference;

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // The ad arrived after onDestroy() ran, so it is released instead of being shown.
        if (viewDestroyed) {
            ad.destroy();
            return;
        }
        // Expects the screen's first preference to be a group.
        PreferenceGroup category = (PreferenceGroup) getPreferenceScreen().getPreference(0);
        adPreference = new NativeAdPreference(requireActivity(), ad);
        // Items 0 and 1 keep their order and later items move up by one, freeing slot 2: four
        // items get orders 0, 1, 3 and 4 and the ad takes 2.
        for (int i = 0; i < category.getPreferenceCount(); ++i) {
            category.getPreference(i).setOrder(i < 2 ? i : i + 1);
        }
        adPreference.setOrder(2);
        category.addPreference(adPreference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseActivity activity = (BaseActivity) requireActivity();
        activity.loadAd();
        h.a(activity, StringIds.nb, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewDestroyed = true;
        if (adPreference != null) {
            // Releases the ad's resources and clears the reference so it is not used again.
            adPreference.nativeAd.destroy();
            adPreference = null;
        }
        if (preferencesChanged) {
            ((BaseActivity) requireActivity()).showAd();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        preferencesChanged = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onViewCreated.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Naming the store before loading the XML makes the preferences read and write that store.
        getPreferenceManager().setSharedPreferencesName("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
        setPreferencesFromResource(R.xml.settings, rootKey);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reports every click as handled without doing anything else.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup content = (ViewGroup) view;
        // The screen lies over the home: it hides it and takes the touches that land on it.
        final TypedArray background = content.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Resolves the theme's background colour, defaulting to 0 when the attribute is missing.
        content.setBackgroundColor(background.getColor(0, 0));
        background.recycle();
        content.setClickable(true);
        final Toolbar toolbar = (Toolbar) LayoutInflater.from(content.getContext()).inflate(LayoutIds.tb,
                content, false);
        toolbar.setTitle(StringIds.sz);
        // The toolbar goes in at index 0 so it sits above the preference list, and it also becomes
        // the activity's action bar.
        content.addView(toolbar, 0);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        // Registered only once the view exists, matching the removal in onDestroyView.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
}
