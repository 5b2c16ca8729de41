/*
 * Exercises the overlay lock screen end to end: opening it from the home screen, the clock page
 * and unlocking by swipe without a PIN, the PIN pane with a wrong and a right entry, the particle
 * palette with touch spawning, and vertical paging from settings. Each test writes preferences
 * first, because the overlay reads them when showLocker builds it. It then checks the window list
 * and view translations after idling the looper.
 */
package app.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Date;

import app.AppTest;
import app.onboarding.OnboardingPagerView;
import lanroro.magic.app.MainActivity;
import lanroro.magic.utils.Particles;
import raldezo.core.LockerActivity;
import raldezo.pin.Indicator;
import raldezo.pin.Keypad;

public class LockScreenTest extends AppTest {
    /**
     * Reached directly so tests can read the overlay field and its root view.
     */
    private final LockerApplication application = LockerApplication.from(app);

    private View showLocker() {
        LockerApplication.showLocker(app);
        // Runs the layout and paging work that showLocker posted before handing back the root.
        idle(0);
        return application.overlay.root;
    }

    private static void swipe(ViewPager2 pager, float by) {
        pager.beginFakeDrag();
        pager.fakeDragBy(by);
        pager.endFakeDrag();
        // A second of idle time lets the pager settle, along with any unlock the settled page
        // triggers.
        idle(1000);
    }

    @Test
    public void previewButtonAndFabPutTheLockScreenUp() {
        MainActivity activity = startHome();
        activity.findViewById(StringIds.yl).performClick();
        assertTrue(application.isShowing());
        assertTrue(application.overlay instanceof OnboardingPagerView);
        assertTrue(windows().contains(application.overlay.root));
        assertNotNull(application.overlay.root.findViewById(R.id.pager));
        // showLocker records LockerActivity as the next activity started on the application.
        assertEquals(LockerActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        // Hidden first so the fab click has to build a new overlay window.
        LockerApplication.hideLocker(app);
        activity.findViewById(ViewIds.fab).performClick();
        assertTrue(windows().contains(application.overlay.root));
    }

    @Test
    public void withoutPinTheClockPageShowsTheTimeAndLeavingItUnlocks() {
        // Times taken before and after setup let the check pass even if the minute changes in
        // between.
        String before = DateFormat.format("h:mm", new Date()).toString();
        View root = showLocker();
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        listen("raldezo.intent.action.LOCKER_REMOVED");
        String after = DateFormat.format("h:mm", new Date()).toString();
        ViewPager2 pager = root.findViewById(R.id.pager);
        TextView time = root.findViewById(R.id.time);
        // Without a PIN the pager opens on item 1, the clock page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(time.isShown());
        assertTrue(Arrays.asList(before, after).contains(time.getText().toString()));
        assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(), ((TextView) root.findViewById(R.id.date)).getText().toString());
        assertEquals(DateFormat.format("a", new Date()).toString(), ((TextView) root.findViewById(R.id.am)).getText().toString());
        // LockerActivity is neither finishing nor moved back while the screen is locked.
        assertFalse(activity.isFinishing() || shadowOf(activity).isTaskMovedToBack());

        // A positive drag pages toward item 0; landing there unlocks, which removes the window,
        // broadcasts LOCKER_REMOVED and moves LockerActivity's task back.
        swipe(pager, root.getWidth() * 0.6f);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(application.isShowing() || windows().contains(root));
        assertEquals("[raldezo.intent.action.LOCKER_REMOVED]", local.toString());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void withPinThePanesSwapAWrongPinShakesAndTheRightOneUnlocks() {
        // Stored before showLocker, since the overlay reads the PIN when it is built.
        prefs().edit().putString("mm", "1234").commit();
        View root = showLocker();
        ViewPager2 pager = root.findViewById(R.id.pager);
        View time = root.findViewById(R.id.time), message = root.findViewById(R.id.text);
        Keypad keypad = root.findViewById(R.id.keypad);
        Indicator indicator = root.findViewById(R.id.indicator);
        assertEquals(0, time.getTranslationX(), 0);
        // With a PIN set, the message pane starts one screen width to the right of the clock.
        assertEquals(root.getWidth(), message.getTranslationX(), 0);

        // A negative drag advances to item 1, moving the clock one width to the left and the
        // message pane into place.
        swipe(pager, -root.getWidth() * 0.6f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(-root.getWidth(), time.getTranslationX(), 0);
        assertEquals(0, message.getTranslationX(), 0);
        assertEquals(app.getString(R.string.pne), ((TextView) message).getText().toString());
        // The indicator's maximum follows the PIN length, 4 for "1234".
        assertEquals(4, indicator.getMax());

        type(keypad, "12");
        assertEquals(2, indicator.getProgress());
        // Key taps count as interaction; after AWAKE_MILLIS without touches the keep-on flag is
        // cleared.
        assertTrue(root.getKeepScreenOn());
        idle(LockScreenCallback.AWAKE_MILLIS);
        assertFalse(root.getKeepScreenOn());
        // "12" then "11" completes the wrong entry "1211": progress reaches 4, then within 500 ms
        // the shake ends and ShakeListener resets it to 0 while the lock stays up.
        type(keypad, "11");
        assertEquals(4, indicator.getProgress());
        idle(500);
        assertEquals(0, indicator.getProgress());
        assertTrue(application.isShowing());

        // Delete on an empty entry turns back to the clock.
        root.findViewById(R.id.text2).performClick();
        idle(1000);
        assertEquals(0, time.getTranslationX(), 0);
        // Math.abs because the check does not depend on which side the pane leaves by.
        assertEquals(root.getWidth(), Math.abs(message.getTranslationX()), 0);

        swipe(pager, root.getWidth() * 0.6f);
        assertEquals(0, message.getTranslationX(), 0);
        // The right PIN removes both the overlay and its window.
        type(keypad, "1234");
        assertFalse(application.isShowing() || windows().contains(root));
    }

    @Test
    public void particlesTakeTheSavedPaletteAndSpawnUnderTouchesWhileThePagerSwipes() {
        // "pc" holds two six-digit hex colours, decoded as h.a(String) does.
        prefs().edit().putString("mm", "1234").putString("pc", "FF000000FF00").commit();
        View root = showLocker();
        Particles particles = root.findViewById(R.id.particle);
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00}, particles.getColors());

        long now = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        // Eleven events, a down, nine moves and an up, stepping 25 px leftward every 10 ms from 10
        // px inside the right edge at mid-height.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, root.getWidth() - 10 - i * 25, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // The root's touch override fed each event to the Particles view, so particles exist and
        // all carry palette colours.
        assertFalse(particles.particles.isEmpty());
        for (Particles.Particle particle : particles.particles) {
            assertTrue(particle.color == 0xFFFF0000 || particle.color == 0xFF00FF00);
        }
        idle(1000);
        // The same drag also paged the pager, bringing the message pane to translation 0.
        assertEquals(0, root.findViewById(R.id.text).getTranslationX(), 0);
    }

    @Test
    public void settingsSwitchTurnsTheLockScreenVertical() {
        prefs().edit().putString("mm", "1234").commit();
        MainActivity activity = startHome();
        // Opens the settings screen, which is then found by its fragment tag.
        activity.findViewById(StringIds.sz).performClick();
        idle(0);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        // Toggles the vertical preference before the overlay is built, so the pager picks it up.
        settings.findPreference("vertical").performClick();

        View root = showLocker();
        ViewPager2 pager = root.findViewById(R.id.pager);
        View time = root.findViewById(R.id.time), message = root.findViewById(R.id.text);
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.getOrientation());
        // In vertical mode the message pane waits one screen height below the clock.
        assertEquals(root.getHeight(), message.getTranslationY(), 0);

        // The same negative drag, now along the height, advances the pager.
        swipe(pager, -root.getHeight() * 0.6f);
        assertEquals(root.getHeight(), Math.abs(time.getTranslationY()), 0);
        assertEquals(0, message.getTranslationY(), 0);

        // The delete key on an empty entry turns back to the clock page.
        root.findViewById(R.id.text2).performClick();
        idle(1000);
        assertEquals(0, time.getTranslationY(), 0);
        // Vertical paging leaves the X translations untouched at 0.
        assertEquals(0, message.getTranslationX(), 0);
    }
}
