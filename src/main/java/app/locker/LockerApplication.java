/*
 * Owns the single lock-screen overlay of the process, held in the overlay field, which also serves
 * as the shown flag. showLocker builds the overlay window only once but starts LockerActivity on
 * every call. hideLocker removes the window, clears the field and sends LOCKER_REMOVED locally.
 * Every entry point goes through from, so any Context of this process reaches the same instance
 * and the same overlay.
 */
package app.locker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.onboarding.OnboardingPagerView;

import raldezo.core.LockerActivity;

import ui.onboarding.touch.TouchHandler;

/**
 * Puts the lock screen up in an overlay window and takes it down again.
 */
public class LockerApplication extends Application {
    /**
     * The lock screen shown, or null.
     */
    public LockScreenCallback overlay;

    public static LockerApplication from(Context context) {
        // Throws ClassCastException if the application context is of another Application class.
        return (LockerApplication) context.getApplicationContext();
    }

    public boolean isShowing() {
        return overlay != null;
    }

    /**
     * Builds the lock screen over the lock layout in an overlay window, its touches handed to the
     * particles as well, and starts LockerActivity behind it.
     */
    public static void showLocker(Context context) {
        final LockerApplication application = from(context);
        // A call while the overlay is already up skips the window and only starts LockerActivity
        // again.
        if (application.overlay == null) {
            final FrameLayout root = new FrameLayout(application) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    // Every touch restarts the keep-awake countdown and is passed to the particle
                    // view before the normal dispatch.
                    application.overlay.onUserInteraction();
                    ((TouchHandler) findViewById(R.id.particle)).spawnParticles(event);
                    return super.dispatchTouchEvent(event);
                }
            };
            // attachToRoot is true, so the lock layout becomes a child of the FrameLayout whose
            // touch override wraps it.
            LayoutInflater.from(application).inflate(R.layout.lock, root, true);
            // overlay is assigned before addView, so it is already non-null when the first touch
            // reaches dispatchTouchEvent.
            application.overlay = new OnboardingPagerView(root);
            // Full-screen opaque window; from API 26 apps must use TYPE_APPLICATION_OVERLAY
            // instead of TYPE_PHONE, and both need the draw-over-apps permission that h.c checks.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
            ((WindowManager) application.getSystemService(WINDOW_SERVICE)).addView(root, params);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
        // rather than an Activity.
        application.startActivity(new Intent(application, LockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Removes the lock screen and tells LockerActivity so.
     */
    public static void hideLocker(Context context) {
        final LockerApplication application = from(context);
        if (application.overlay != null) {
            ((WindowManager) application.getSystemService(WINDOW_SERVICE)).removeView(application.overlay.root);
            application.overlay = null;
            // Sent only when an overlay was actually removed, so a repeated hide broadcasts
            // nothing.
            LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("raldezo.intent.action.LOCKER_REMOVED"));
        }
    }

    public static void unlock(Context context) {
        hideLocker(context);
    }

    public static boolean isScreenOn(Context context) {
        // isInteractive tells whether the device is awake for user interaction.
        return ((PowerManager) context.getSystemService(POWER_SERVICE)).isInteractive();
    }
}
