/*
 * Base class for Robolectric tests of the locker. Before each test it resets
 * LocalBroadcastManager, and it records local broadcasts. It writes the same preferences and
 * permission settings the app checks, and drives the main looper, the shadow window manager and
 * the keypad by simulated touches. startHome reaches the home screen by meeting all three of
 * SimpleMainActivity's conditions before launching MainActivity.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanroro.magic.app.MainActivity;
import raldezo.core.LockerService;
import raldezo.pin.Keypad;

/**
 * What the tests share: the app's preferences, its permissions, the overlay windows and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The single Application that Robolectric creates for each test, which LockerApplication.from
     * casts.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /** LocalBroadcastManager keeps its instance, and the receivers of earlier tests, statically. */
    @Before
    public void freshLocalBroadcasts() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new manager with no
        // receivers.
        instance.set(null, null);
    }

    /** The local broadcasts heard by listen, in order. */
    protected final List<String> local = new ArrayList<>();

    protected void listen(String... actions) {
        // Receivers are never unregistered; the reset in freshLocalBroadcasts discards them along
        // with the old instance.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, ui.shape.h.a(actions));
    }

    protected SharedPreferences prefs() {
        // Must name the same file as h's PREFERENCES, or these writes stay invisible to h.i and
        // h.e.
        return app.getSharedPreferences("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", Context.MODE_PRIVATE);
    }

    protected void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        // A single flattened component name is exactly the entry h.b looks for in this setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, LockerService.class).flattenToString());
    }

    /** The home of an installed app whose lock screen is on. */
    protected MainActivity startHome() {
        grantPermissions();
        // commit writes synchronously, so the flag is in place before onCreate reads it.
        prefs().edit().putBoolean("sp", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(0) runs tasks already posted to the main looper, such as pending fragment
        // transactions, without advancing the clock.
        idle(0);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    protected static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down time and event time both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the key of the digit on the keypad, where the keypad draws it. */
    protected static void tap(Keypad keypad, char digit) {
        // Digits 1 to 9 fill a 3 by 3 grid by index; 0 has index 9, so row 3, and is put in middle
        // column 1. For '5', index 4 gives row 1, column 1.
        int i = "1234567890".indexOf(digit), row = i / 3, column = row == 3 ? 1 : i % 3;
        float half = keypad.keySize * 0.5f;
        // Key centre in the compact grid plus half the spare width, which centres the grid in the
        // view; with keySize 100 and keyGapH 20, column 1 gives 170 before that offset.
        float x = (keypad.keySize + keypad.keyGapH) * column + half + (keypad.getWidth() - keypad.getCompactWidth()) * 0.5f;
        float y = (keypad.keySize + keypad.keyGapV) * row + half + (keypad.getHeight() - keypad.getCompactHeight()) * 0.5f;
        // The point is then scaled about the view's centre by keypad.scale, matching where the
        // keypad draws its keys.
        x = (x - keypad.getWidth() * 0.5f) * keypad.scale + keypad.getWidth() * 0.5f;
        y = (y - keypad.getHeight() * 0.5f) * keypad.scale + keypad.getHeight() * 0.5f;
        touch(keypad, MotionEvent.ACTION_DOWN, x, y);
        touch(keypad, MotionEvent.ACTION_UP, x, y);
    }

    protected static void type(Keypad keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            tap(keypad, digit);
        }
    }
}
