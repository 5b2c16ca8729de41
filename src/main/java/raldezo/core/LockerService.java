/*
 * Runs inside a notification listener service to keep the custom locker wired to screen, unlock,
 * call and locker on/off events. onCreate registers a local receiver for LOCKER_ON and LOCKER_OFF.
 * When h.i(this) is true, it also calls registerListeners and shows the locker unless a call is in
 * progress. registerListeners adds a system screen receiver, a keyguard lock that disables the
 * stock lock screen, and a call-state listener, and unregisterListeners releases each of them. A
 * null field marks each of the three as not registered, so repeated calls to either method do
 * nothing extra.
 */
package raldezo.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.locker.LockScreenCallback;
import app.locker.LockerApplication;

import ui.shape.h;

public class LockerService extends NotificationListenerService {
    public final void disableStockKeyguard() {
        // Only one keyguard lock is kept. While the keyguard restricts input nothing is created,
        // and a later USER_PRESENT broadcast tries again.
        if (this.keyguardLock == null) {
            final KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                this.keyguardLock = keyguardManager.newKeyguardLock(this.getPackageName());
                try {
                    this.keyguardLock.disableKeyguard();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    // The lock field is assigned before the attempt and stays set on failure, so
                    // further calls skip it until USER_PRESENT or unregisterListeners clears it.
                    h.a((Context) this, (CharSequence) "Failed to disable the stock lock screen!");
                }
            }
        }
    }

    public final void registerListeners() {
        if (this.screenReceiver == null) {
            this.registerReceiver(this.screenReceiver = new ScreenReceiver(), h.a("android.intent.action.SCREEN_OFF", "android.intent.action.SCREEN_ON", "android.intent.action.USER_PRESENT"));
        }
        this.disableStockKeyguard();
        if (this.phoneListener == null) {
            ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).listen(this.phoneListener = new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public final void unregisterListeners() {
        if (this.screenReceiver != null) {
            this.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
        if (this.keyguardLock != null) {
            try {
                // Reenabling restores the stock lock screen. A SecurityException is ignored and
                // the field is cleared either way.
                this.keyguardLock.reenableKeyguard();
            } catch (SecurityException ex) {
            }
            this.keyguardLock = null;
        }
        if (this.phoneListener != null) {
            ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
            this.phoneListener = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ScreenReceiver class serves both local and system actions; this instance only
        // receives LOCKER_OFF and LOCKER_ON.
        LocalBroadcastManager.getInstance((Context) this).registerReceiver(lockerStateReceiver = new ScreenReceiver(), h.a(new String[]{"raldezo.intent.action.LOCKER_OFF", "raldezo.intent.action.LOCKER_ON"}));
        if (h.i(this)) {
            this.registerListeners();
            // phoneListener is non-null after registerListeners, and inCall stays false until the
            // first onCallStateChanged.
            if (!phoneListener.inCall) {
                LockerApplication.showLocker(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local receiver goes first, then the screen receiver, keyguard lock and call listener
        // are released.
        LocalBroadcastManager.getInstance((Context) this).unregisterReceiver(this.lockerStateReceiver);
        this.unregisterListeners();
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification statusBarNotification) {
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification statusBarNotification) {
    }

    public BroadcastReceiver lockerStateReceiver;
    public KeyguardManager.KeyguardLock keyguardLock;
    public BroadcastReceiver screenReceiver;
    public PhoneCallListener phoneListener;

    // Hides the locker while a call is active and shows it again once the call ends
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(final int n, final String s) {
            super.onCallStateChanged(n, s);
            // resume becomes the new pendingResume. It is true after the locker was hidden for a
            // call and false after it was shown again when that call ended.
            boolean resume = true;
            inCall = (n != TelephonyManager.CALL_STATE_IDLE);
            if (inCall) {
                // A call that starts while the locker is hidden changes nothing, and pendingResume
                // keeps its old value.
                if (!LockerApplication.from(LockerService.this).isShowing()) {
                    return;
                }
                LockerApplication.hideLocker(LockerService.this);
            } else if (!pendingResume) {
                // When a call that did not hide the locker ends, the locker is shown only if
                // isScreenOn reports false, and pendingResume is left unchanged.
                if (!LockerApplication.isScreenOn(LockerService.this)) {
                    LockerApplication.showLocker(LockerService.this);
                }
                return;
            } else {
                LockerApplication.showLocker(LockerService.this);
                resume = false;
            }
            this.pendingResume = resume;
        }

        public boolean inCall;
        public boolean pendingResume;
    }

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            switch (intent.getAction()) {
                case "raldezo.intent.action.LOCKER_ON": {
                    registerListeners();
                    break;
                }
                case "android.intent.action.SCREEN_OFF": {
                    // Turning the screen off shows the locker unless a call is active, so the call
                    // screen is not covered.
                    if (!phoneListener.inCall) {
                        LockerApplication.showLocker(context);
                        break;
                    } else {
                        break;
                    }
                }
                case "android.intent.action.SCREEN_ON": {
                    final LockScreenCallback overlay = LockerApplication.from(context).overlay;
                    if (overlay != null) {
                        overlay.onScreenOn();
                        break;
                    } else {
                        break;
                    }
                }
                case "android.intent.action.USER_PRESENT": {
                    // On unlock the old keyguard lock is released and disableStockKeyguard takes a
                    // fresh one, keeping the stock lock screen disabled for the next screen off.
                    if (keyguardLock != null) {
                        try {
                            keyguardLock.reenableKeyguard();
                        } catch (SecurityException ex) {
                        }
                        keyguardLock = null;
                    }
                    disableStockKeyguard();
                    break;
                }
                case "raldezo.intent.action.LOCKER_OFF": {
                    unregisterListeners();
                    break;
                }
            }
        }
    }
}
