package app.base;

import a.b.k.l;
import a.l.d.k;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.locker.R;

import b.c.b.a.a.j;
import b.c.b.a.e.a.mb2;

/**
 * Hosts one fragment container created in onCreate; back presses reach the top fragment before the
 * back stack.
 */
public class BaseActivity extends l {
    public interface BackPressHandler {
        boolean handleBack();
    }

    public boolean fullScreen;

    /**
     * True hides status and navigation bars in sticky immersive mode. False asks for dark bar
     * icons where the API allows (M for status, O_MR1 for navigation); below M the flag stays 0
     * and clears every system UI flag.
     */
    public static void setFullScreen(Activity activity, boolean full) {
        View view = activity.getWindow().getDecorView();
        int flag = 0;
        if (full) {
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }

        view.setSystemUiVisibility(flag);
    }

    public AdManager adManager;

    /**
     * Creates the AdManager on first use and requests an interstitial only if none is loaded and
     * interstitialAd.a() is false, so repeated calls start no second load.
     */
    public void loadAd() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }

        AdManager manager = adManager;
        mb2 adDelegate = manager.interstitialAd.a_5;
        boolean isLoaded = false;
        try {
            if (adDelegate.e != null) {
                isLoaded = adDelegate.e.t();
            }
        } catch (RemoteException e) {
            b.c.b.a.b.l.d_2.e("#008 Must be called on the main UI thread.", e);
        }

        if (!isLoaded && !manager.interstitialAd.a()) {
            j interstitialAd = manager.interstitialAd;
            b.c.b.a.a.d_2.a_2 requestBuilder = new b.c.b.a.a.d_2.a_2();
            interstitialAd.a(new b.c.b.a.a.d_2(requestBuilder, null));
        }
    }

    /**
     * Does nothing before loadAd has run, after the activity is destroyed, or while no ad is
     * ready.
     */
    public void showAd() {
        if (adManager != null && !isDestroyed()) {
            if (adManager.interstitialAd.a()) {
                adManager.interstitialAd.b();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = g().b(R.id.fragment_container);
        if (fragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) fragment;
            // A handler returning true consumes the press completely.
            if (handler.handleBack()) {
                return;
            }
        }

        // With one entry or fewer, finish instead of popping to an empty container.
        if (g().g() > 1) {
            try {
                f.a();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        k container = new k(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied whenever focus returns, since the bars can reappear while another window holds
        // focus.
        if (fullScreen && hasFocus) {
            setFullScreen(this, true);
        }
    }
}
