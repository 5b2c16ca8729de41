/*
 * Static helpers used across the app, overloaded under one-letter names and told apart by their
 * parameters. Several read one private preferences file: the locker flag under "sp" and the PIN
 * under "mm". The flag, together with the permission checks c and b, decides whether
 * SimpleMainActivity shows home. Others convert units, read theme values, open links with a toast
 * on failure, build the feedback footer, load native ads and handle Layer groups in
 * ConstraintLayout screens.
 */
package ui.shape;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Arrays;

import androidx.constraintlayout.helper.widget.Layer;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.locker.R;

import raldezo.base.Clock;
import raldezo.core.LockerService;

/**
 * The app's helpers: its preferences, permissions, colours, units, pages and ads.
 */
public final class h {
    /**
     * The file that i and e read; SimpleMainActivity and the tests repeat the literal, so every
     * copy must match.
     */
    private static final String PREFERENCES = "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe";

    public static SharedPreferences a(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String a(Context context, String name, String key, String defaultValue) {
        return a(context, name).getString(key, defaultValue);
    }

    /**
     * Each group of six hex digits becomes one opaque colour; null gives null.
     */
    public static int[] a(String text) {
        if (text == null) {
            return null;
        }
        // Integer division drops a trailing group shorter than six digits, and parseInt throws on
        // non-hex digits; "FF000000FF00" has length 12, giving FF0000 and 00FF00, which the OR
        // turns into 0xFFFF0000 and 0xFF00FF00.
        final int[] colors = new int[text.length() / 6];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | Integer.parseInt(text.substring(i * 6, i * 6 + 6), 16);
        }
        return colors;
    }

    /**
     * Builds a filter matching any of the given actions; Clock registers its system receiver with
     * it and the tests use it for local listeners.
     */
    public static IntentFilter a(String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    public static void a(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only ActivityNotFoundException is caught: when no app can handle the URL, the failure text
     * appears as a short toast.
     */
    public static void a(Context context, String url, String failure) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            a(context, (CharSequence) failure);
        }
    }

    public static void j(Context context) {
        // Opens the store details page of this package, with a fixed toast if nothing can open it.
        a(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                "Failed to open the store.");
    }

    /**
     * The body of the feedback mail: the device, its Android and the app's version.
     */
    public static String d(Context context) {
        // Stays empty when the package lookup fails, so the footer is still built.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Begins with two newlines and a --- line, which separate it from any text placed before
        // it.
        return "\n\n---\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + version;
    }

    public static String a(Context context, int id) {
        return context.getString(id);
    }

    /**
     * Loads one native ad of the unit named by the string id.
     */
    public static void a(Context context, int unit, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        // The unit id is read from string resources at call time, and the listener receives the ad
        // once loading succeeds.
        new AdLoader.Builder(context, context.getString(unit)).forUnifiedNativeAd(listener).build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void a(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setNativeAd(ad);
    }

    /**
     * The locker is on.
     */
    public static boolean i(Context context) {
        // Defaults to false, so a fresh install counts as locker off.
        return a(context, PREFERENCES).getBoolean("sp", false);
    }

    /**
     * The app may draw over other apps.
     */
    public static boolean c(Context context) {
        // Below API 23 the overlay permission is granted at install, so the check passes without
        // asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Notification access is granted to LockerService.
     */
    public static boolean b(Context context) {
        // The setting lists enabled listeners as flattened component names joined by ':'; only an
        // exact match of LockerService's flattened name passes, and a missing setting gives false.
        final String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        final String service = new ComponentName(context, LockerService.class).flattenToString();
        return listeners != null && Arrays.asList(TextUtils.split(listeners, ":")).contains(service);
    }

    /**
     * The stored PIN, or null.
     */
    public static String e(Context context) {
        // Null when no PIN has been saved, which is what g tests.
        return a(context, PREFERENCES).getString("mm", null);
    }

    public static boolean g(Context context) {
        return e(context) != null;
    }

    public static boolean h(Context context) {
        // Defaults to true when the theme does not set isLightTheme; the TypedArray must not be
        // read after recycle.
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.isLightTheme});
        final boolean light = attributes.getBoolean(0, true);
        attributes.recycle();
        return light;
    }

    /**
     * The Activity behind the context, or null (the overlay has none).
     */
    public static Activity a(Context context) {
        // Walks down the chain of base contexts; reaching a context that is not a wrapper ends the
        // walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int b(Resources resources, float dp) {
        // The cast truncates toward zero, so 1.5 px becomes 1.
        return (int) a(resources, dp);
    }

    public static float a(Resources resources, float dp) {
        // Multiplies dp by the display density, so 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * A dimension of the context's theme, in pixels.
     */
    public static float b(Context context, int attr) {
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{attr});
        // Zero when the theme lacks the attribute.
        final float size = attributes.getDimension(0, 0);
        attributes.recycle();
        return size;
    }

    /**
     * The translation X of a view; a Layer keeps none of its own, so its first referenced view's.
     */
    public static float a(View view) {
        if (view instanceof Layer) {
            // The referenced id is looked up in the Layer's parent, where the Layer and the views
            // it groups are siblings.
            view = ((View) view.getParent()).findViewById(((Layer) view).getReferencedIds()[0]);
        }
        return view.getTranslationX();
    }

    /**
     * Inflates the layout into the ConstraintLayout parent and returns a Layer over the given ids.
     */
    public static View a(LayoutInflater inflater, ViewGroup parent, int layout, int[] ids) {
        // attachToRoot is true, so the inflated views land directly in parent, where the Layer
        // added afterwards finds them by id.
        inflater.inflate(layout, parent, true);
        final Layer layer = new Layer(parent.getContext());
        layer.setReferencedIds(ids);
        parent.addView(layer);
        return layer;
    }

    public static void a(Clock clock) {
        clock.update();
    }
}
