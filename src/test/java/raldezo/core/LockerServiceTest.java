/*
 * Robolectric tests of LockerService and LockerActivity that drive the app with system broadcasts,
 * local broadcasts, call-state changes and lifecycle steps, then check the shared
 * LockerApplication state. The checks cover whether the locker shows, whether a screen-off
 * receiver is registered, the telephony listener and its event flags, and whether the service's
 * keyguard lock is enabled. Each test first sets the "sp" preference or the screen's interactive
 * state, because the expected behaviour depends on them. Every broadcast is followed by idle(0)
 * before anything is checked.
 */
package raldezo.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

import app.AppTest;
import app.locker.LockerApplication;
import app.locker.R;

public class LockerServiceTest extends AppTest {
    private final LockerApplication application = LockerApplication.from(app);
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Asks the Robolectric shadow whether any receiver registered on the application matches
     * SCREEN_OFF; the tests take this as the sign that the service's screen receiver is active.
     */
    private boolean screenReceiverRegistered() {
        return shadowOf(application).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Reads the shadow lock's enabled flag: disableKeyguard makes it false and reenableKeyguard
     * makes it true.
     */
    private static boolean keyguardEnabled(KeyguardManager.KeyguardLock lock) {
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled();
    }

    /**
     * LOCKER_ON and LOCKER_OFF reach the service only through LocalBroadcastManager, not through
     * app.sendBroadcast.
     */
    private void local(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        idle(0);
    }

    @Test
    public void serviceShowsTheLockerAndFollowsTheScreenAndTheLockerSwitch() {
        // With "sp" true, creating the service is expected to show the locker, register the screen
        // receiver, listen for call state and hold a disabled keyguard lock.
        prefs().edit().putBoolean("sp", true).commit();
        ServiceController<LockerService> controller = Robolectric.buildService(LockerService.class).create();
        LockerService service = controller.get();
        assertTrue(application.isShowing());
        assertTrue(screenReceiverRegistered());
        assertSame(service.phoneListener, shadowOf(telephony).getListener());
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(telephony).getEventFlags());
        // Keeps the first lock so the test can later check that it was re-enabled, even after the
        // service has replaced it.
        KeyguardManager.KeyguardLock lock = service.keyguardLock;
        assertFalse(keyguardEnabled(lock));

        // Hiding first means the locker can only be showing again because of SCREEN_OFF, not
        // because it was left over from creation.
        LockerApplication.hideLocker(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(application.isShowing());
        TextView time = application.overlay.root.findViewById(R.id.time);
        // Emptying the clock text lets the SCREEN_ON check prove that the broadcast rewrote it.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertFalse(time.getText().toString().isEmpty());
        // USER_PRESENT is expected to swap in a new, non-null keyguard lock.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(0);
        assertNotNull(service.keyguardLock);
        assertNotSame(lock, service.keyguardLock);

        // LOCKER_OFF must undo every part of the setup: remove the screen receiver, drop and
        // re-enable the lock, and set the call listening to LISTEN_NONE.
        local("raldezo.intent.action.LOCKER_OFF");
        assertFalse(screenReceiverRegistered());
        assertNull(service.keyguardLock);
        assertTrue(keyguardEnabled(lock));
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
        local("raldezo.intent.action.LOCKER_ON");
        assertTrue(screenReceiverRegistered());
        assertNotNull(service.keyguardLock);

        // After destroy, LOCKER_ON must have no effect, so the service's local receiver has to be
        // gone as well.
        controller.destroy();
        assertFalse(screenReceiverRegistered());
        assertNull(service.keyguardLock);
        local("raldezo.intent.action.LOCKER_ON");
        assertFalse(screenReceiverRegistered());
    }

    @Test
    public void aCallHidesTheLockerAndItsEndBringsItBack() {
        prefs().edit().putBoolean("sp", true).commit();
        // Marking the screen as on matters for the second half of this test, where a call's end
        // restores the locker only with the screen off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        Robolectric.buildService(LockerService.class).create();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(application.isShowing());
        // A screen-off broadcast during a call must not bring the locker back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(application.isShowing());
        // The locker was showing when the call rang, so it is expected back once the call returns
        // to idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(application.isShowing());

        // A call that found the locker hidden brings it back at its end only with the screen off.
        LockerApplication.hideLocker(app);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(application.isShowing());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(application.isShowing());
    }

    @Test
    public void lockerActivityStaysInFrontOnlyWhileTheLockerShows() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        LockerApplication.showLocker(app);
        // Clearing queued starts, including any from showLocker, means the start checked after
        // pause comes from the pause itself.
        shadowOf(application).clearNextStartedActivities();
        ActivityController<LockerActivity> controller = Robolectric.buildActivity(LockerActivity.class).setup();
        LockerActivity activity = controller.get();
        // Pausing while the locker shows is expected to relaunch LockerActivity, keeping it in
        // front.
        controller.pause();
        assertEquals(LockerActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        controller.resume();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // Back is expected to move the task behind other tasks rather than leave it in front.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // Once the locker is hidden, pausing starts nothing, and a newly set-up activity moves its
        // task back at once.
        LockerApplication.hideLocker(app);
        controller.pause();
        assertNull(shadowOf(application).getNextStartedActivity());
        LockerActivity other = Robolectric.buildActivity(LockerActivity.class).setup().get();
        assertTrue(shadowOf(other).isTaskMovedToBack());
    }
}
