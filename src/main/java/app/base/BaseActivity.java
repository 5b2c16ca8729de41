/*
 * Provides a base activity whose whole content is one fragment container with id
 * fragment_container, the same id FragmentSwitcher adds to by default. A back press goes first to
 * the fragment in that container if it implements BackPressHandler, then pops the back stack, or
 * finishes the activity when one entry or fewer remains. It also creates an AdManager on demand
 * for loadAd and showAd, and reapplies immersive flags whenever the window regains focus while
 * fullScreen is set.
 */
package app.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import app.locker.R;
import app.pin.theme.AdManager;

import com.google.android.gms.ads.AdRequest;

public class BaseActivity extends AppCompatActivity {
    /**
     * A fragment in the container implements this to intercept back; returning true consumes the
     * press, so nothing is popped and the activity stays open.
     */
    public interface BackPressHandler {
        boolean handleBack();
    }

    public boolean fullScreen;

    /**
     * The whole flag set is replaced rather than merged, so going full screen drops any light bar
     * flags, and leaving it clears every immersive flag.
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
            // Light status icons need API 23; below that the non-full flag stays 0, which gives
            // the default system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // Light navigation icons need API 27 and are OR'd in so the status bar flag is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }

        view.setSystemUiVisibility(flag);
    }

    /**
     * Stays null until loadAd runs, so showAd called first does nothing.
     */
    public AdManager adManager;

    /**
     * Creates the AdManager on first use and requests an interstitial only if none is loaded and
     * isLoading() is false, so repeated calls start no second load.
     */
    public void loadAd() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }

        if (!adManager.interstitialAd.isLoaded() && !adManager.interstitialAd.isLoading()) {
            adManager.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Only shows an ad that has finished loading and never starts a load itself, so loadAd must
     * have been called earlier.
     */
    public void showAd() {
        if (adManager != null && !isDestroyed()) {
            if (adManager.interstitialAd.isLoaded()) {
                adManager.interstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) fragment;
            if (handler.handleBack()) {
                return;
            }
        }

        // Pops only while more than one entry exists; FragmentSwitcher.show puts even the first
        // fragment on the back stack, so popping that last entry would leave an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // The fragment manager can throw this once state has been saved; the press is then
                // logged and dropped.
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and given the id that onBackPressed and FragmentSwitcher look up, so no
        // layout resource is needed.
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only on gaining focus, so flags cleared while the window was unfocused come back.
        if (fullScreen && hasFocus) {
            setFullScreen(this, true);
        }
    }
}
