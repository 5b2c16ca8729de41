/*
 * Drives MainActivity through its screens under Robolectric: the permission steps of
 * PrerequisiteFragment, the home buttons and back stack, menu and drawer links, the PIN screens,
 * settings with its ads, and the palette screen. Each test reads the fragment on top of the
 * container and clicks views found by string or view ids. It idles so that posted fragment work
 * and delays run, then checks started intents, toasts, stored preferences and the actions heard
 * through listen. The preference keys used are sp for the locker being on, mm for a stored PIN and
 * pc for the saved palette.
 */
package raldezo.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import app.AppTest;
import app.locker.R;
import app.locker.StringIds;
import app.locker.ViewIds;
import lanroro.magic.app.MagicFragment;
import lanroro.magic.app.MainActivity;
import raldezo.pin.SimplePinFragment;

public class ScreensTest extends AppTest {
    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The current step's page is the last child of the fragment's root view; text, text2 and
     * button are read from it.
     */
    private static View page(Fragment prerequisite) {
        ViewGroup root = (ViewGroup) prerequisite.getView();
        return root.getChildAt(root.getChildCount() - 1);
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next intent from Robolectric's queue of started activities, so
     * consecutive calls see consecutive starts.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void permissionsScreenAsksForEachPermissionThenTurnsTheLockerOn() {
        listen("raldezo.intent.action.LOCKER_ON");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PrerequisiteFragment screen = (PrerequisiteFragment) top(activity);
        // With nothing granted, the screen opens on step 1, the overlay permission.
        assertEquals(1, screen.step);
        assertEquals(app.getString(R.string.prv), text(page(screen), ViewIds.text));
        page(screen).findViewById(ViewIds.button).performClick();
        Intent intent = started();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:app.locker", intent.getDataString());
        // With activity checking on, a start that nothing resolves throws, so the second click
        // shows the failure toast instead of recording an intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        page(screen).findViewById(ViewIds.button).performClick();
        assertEquals("Failed to open settings!", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        // On return from settings with the overlay granted, the button is disabled until the
        // delayed move to step 2 runs within the 800 ms idle.
        assertFalse(page(screen).findViewById(ViewIds.button).isEnabled());
        idle(800);
        assertEquals(2, screen.step);
        assertEquals(app.getString(R.string.prt), text(page(screen), ViewIds.text));
        page(screen).findViewById(ViewIds.button).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        assertEquals("Please check Magic Locker.", ShadowToast.getTextOfLatestToast());

        grantPermissions();
        controller.pause().resume();
        idle(800);
        // Step 0 means both are granted, and the page becomes the turn-on page.
        assertEquals(0, screen.step);
        assertEquals(app.getString(R.string.app_name), text(page(screen), ViewIds.text));
        assertEquals(app.getString(R.string.sd), text(page(screen), ViewIds.text2));
        assertEquals(app.getString(R.string.prz), text(page(screen), ViewIds.button));
        // Turning on stores sp as true, sends LOCKER_ON, and replaces the permissions screen with
        // the drawer screen, leaving no fragment tagged Prerequisite.
        page(screen).findViewById(ViewIds.button).performClick();
        idle(0);
        assertTrue(prefs().getBoolean("sp", false));
        assertEquals("[raldezo.intent.action.LOCKER_ON]", local.toString());
        assertTrue(top(activity) instanceof MainActivity.DrawerFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Prerequisite"));
    }

    @Test
    public void permissionStepsFollowWhatIsGrantedAndBackFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrerequisiteFragment screen = (PrerequisiteFragment) top(activity);
        // In the cases shown, both granted gives 0. Otherwise step 1 stays at 1 until overlays are
        // allowed, and step 2 stays at 2 until notification access exists, even with the overlay
        // permission gone. So {2, 0, 0} stays 2, {1, 0, 0} stays 1 and {0, 1, 0} goes to 2.
        int[][] cases = {
                // step, may draw overlays, notification access, next step
                {1, 0, 0, 1}, {1, 0, 1, 1}, {1, 1, 0, 2}, {1, 1, 1, 0},
                {2, 0, 0, 2}, {2, 1, 0, 2}, {2, 0, 1, 1}, {2, 1, 1, 0}, {0, 1, 0, 2}};
        for (int[] c : cases) {
            screen.step = c[0];
            ShadowSettings.setCanDrawOverlays(c[1] == 1);
            // Access counts when the setting lists the app's own LockerService component; another
            // app's listener does not.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    c[2] == 1 ? "app.locker/raldezo.core.LockerService" : "other/.Service");
            assertEquals(c[3], screen.computeStep(app));
        }
        // On the permissions screen, back finishes the activity rather than popping a fragment.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static int[] buttonIds(MainActivity activity) {
        ViewGroup buttons = activity.findViewById(ViewIds.buttons);
        int[] ids = new int[buttons.getChildCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = buttons.getChildAt(i).getId();
        return ids;
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackPopsThem() {
        MainActivity activity = startHome();
        assertTrue(top(activity) instanceof MainActivity.DrawerFragment);
        int[] ids = buttonIds(activity);
        // Home buttons use string resource ids as view ids. The native ad view sits at index 3,
        // between the settings button and the last two, so its id is taken from the list itself.
        assertArrayEquals(new int[]{R.string.msz, StringIds.pnx, StringIds.sz, ids[3], StringIds.yl, StringIds.gb}, ids);
        assertTrue(((ViewGroup) activity.findViewById(ViewIds.buttons)).getChildAt(3) instanceof UnifiedNativeAdView);

        activity.findViewById(StringIds.pnx).performClick();
        idle(0);
        // The set-PIN button opens the PIN screen in mode 1.
        assertEquals(1, ((SimplePinFragment) top(activity)).mode);
        activity.onBackPressed();
        idle(0);
        activity.findViewById(StringIds.sz).performClick();
        idle(0);
        assertTrue(top(activity) instanceof SettingsFragment);
        activity.onBackPressed();
        idle(0);
        activity.findViewById(R.string.msz).performClick();
        idle(0);
        assertTrue(top(activity) instanceof MagicFragment);
        activity.onBackPressed();
        idle(0);
        assertTrue(top(activity) instanceof MainActivity.DrawerFragment);

        // A rotation restores the home inside the drawer screen; no second one is added over it.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate runs the save and restore of a configuration change on the same controller.
        rotated.recreate();
        idle(0);
        // Exactly one child fragment under the restored drawer screen shows the home was not added
        // a second time.
        assertEquals(1, top(rotated.get()).getChildFragmentManager().getFragments().size());

        // With a PIN stored: change, remove, and turning off asks for it.
        prefs().edit().putString("mm", "1234").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // A PIN stored under mm replaces the second button with change and remove PIN buttons.
        assertArrayEquals(new int[]{R.string.msz, StringIds.pny, StringIds.pnz, StringIds.sz}, java.util.Arrays.copyOf(buttonIds(activity), 4));
        // Each button opens the PIN screen in its own mode: change 21, remove 22, turn off 23;
        // back returns to the home between them.
        int[][] modes = {{StringIds.pny, 21}, {StringIds.pnz, 22}, {StringIds.gb, 23}};
        for (int[] mode : modes) {
            activity.findViewById(mode[0]).performClick();
            idle(0);
            assertEquals(mode[1], ((SimplePinFragment) top(activity)).mode);
            activity.onBackPressed();
            idle(0);
        }
    }

    /** Runs the drawer's slide, which moves on the frames that draw it. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give the slide a second of simulated time, and computeScroll moves
        // the drawer one frame each time.
        for (int i = 0; i < 50; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }

    @Test
    public void optionsMenuAndDrawerItemsOpenTheirPages() {
        MainActivity activity = startHome();
        String store = "https://play.google.com/store/apps/details?id=app.locker";
        // Menu item 1 opens the store page and item 2 the privacy page.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(store, started().getDataString());
        shadowOf(activity).clickMenuItem(2);
        assertEquals("https://example.com/privacy", started().getDataString());
        // With activity checking on, the browser start throws and a toast reports it.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(2);
        assertEquals("Failed to open browser.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        shadowOf(activity).clickMenuItem(StringIds.sa);
        // The share goes through a chooser, so the real share intent is read from its
        // EXTRA_INTENT; its text is the sd string, a space and the store link.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.sd) + " " + store, share.getStringExtra(Intent.EXTRA_TEXT));

        DrawerLayout drawer = activity.findViewById(ViewIds.drawer);
        NavigationView nav = activity.findViewById(ViewIds.nav);
        drawer.openDrawer(Gravity.START, false);
        nav.getMenu().performIdentifierAction(StringIds.gp, 0);
        assertEquals(store, started().getDataString());
        // Picking a drawer item also closes the drawer, which shows once the slide has run.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        nav.getMenu().performIdentifierAction(StringIds.pp, 0);
        assertEquals("https://example.com/privacy", started().getDataString());
        nav.getMenu().performIdentifierAction(StringIds.sf, 0);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail link carries the app name and version as subject and the encoded text from h.d
        // as body.
        assertEquals("mailto:support@mail.example?subject=Magic Locker 1.0&body=" + android.net.Uri.encode(ui.shape.h.d(app)), mail.getDataString());

        // Back closes the open drawer first, then finishes.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        settle(drawer);
        // After the first back, the drawer is shut and the activity is still running.
        assertFalse(drawer.isDrawerOpen(Gravity.START) || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private SimplePinFragment openPin(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        idle(0);
        return (SimplePinFragment) top(activity);
    }

    /**
     * The 400 ms idle after each group lets the delayed switch to the next step run before the
     * next keys arrive.
     */
    private static void enter(SimplePinFragment screen, String keys) {
        for (char key : keys.toCharArray()) screen.pinView.enterDigit(key);
        idle(400);
    }

    private static void chooseLength(SimplePinFragment screen, int length) {
        // The PIN screen's last child is an ActionMenuView whose first item holds the length
        // submenu, listed from 4 up, so length 6 is item 2.
        android.widget.ActionMenuView menu = (android.widget.ActionMenuView) ((ViewGroup) screen.getView()).getChildAt(((ViewGroup) screen.getView()).getChildCount() - 1);
        screen.onMenuItemClick(menu.getMenu().getItem(0).getSubMenu().getItem(length - 4));
    }

    @Test
    public void pinScreenSetsChangesRemovesThePinAndTurnsTheLockerOff() {
        MainActivity activity = startHome();
        SimplePinFragment screen = openPin(activity, StringIds.pnx);
        chooseLength(screen, 6);
        assertEquals(6, screen.pinView.indicator.getMax());
        // Entry and repeat of the same six digits store the PIN, which h.e then returns, and the
        // screen closes back to the drawer screen.
        enter(screen, "123456");
        enter(screen, "123456");
        idle(0);
        assertEquals("123456", ui.shape.h.e(app));
        assertTrue(top(activity) instanceof MainActivity.DrawerFragment);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        screen = openPin(activity, StringIds.pny);
        // Changing asks for the old PIN first; the length is chosen for the new entry, which is
        // then typed twice.
        enter(screen, "123456");
        chooseLength(screen, 4);
        enter(screen, "4321");
        enter(screen, "4321");
        idle(0);
        assertEquals("4321", ui.shape.h.e(app));

        screen = openPin(activity, StringIds.pnz);
        enter(screen, "4321");
        idle(0);
        // Removing needs only the stored PIN and leaves h.e returning null.
        assertNull(ui.shape.h.e(app));

        prefs().edit().putString("mm", "9876").commit();
        listen("raldezo.intent.action.LOCKER_OFF");
        // With a PIN stored, the turn-off button asks for it; the right PIN clears sp, sends
        // LOCKER_OFF and shows the permissions screen.
        screen = openPin(activity, StringIds.gb);
        enter(screen, "9876");
        idle(0);
        assertFalse(prefs().getBoolean("sp", true));
        assertEquals("[raldezo.intent.action.LOCKER_OFF]", local.toString());
        assertTrue(top(activity) instanceof PrerequisiteFragment);
    }

    @Test
    public void turningOffWithoutPinShowsThePermissionsScreenInPlaceOfTheHome() {
        listen("raldezo.intent.action.LOCKER_OFF");
        MainActivity activity = startHome();
        // With no PIN stored, the turn-off button acts at once.
        activity.findViewById(StringIds.gb).performClick();
        idle(0);
        assertFalse(prefs().getBoolean("sp", true));
        assertEquals("[raldezo.intent.action.LOCKER_OFF]", local.toString());
        assertTrue(top(activity) instanceof PrerequisiteFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The drawer's switch does the same, and asks for the PIN when one is stored.
        activity = startHome();
        ((NavigationView) activity.findViewById(ViewIds.nav)).getMenu().performIdentifierAction(StringIds.kq, 0);
        idle(0);
        assertTrue(top(activity) instanceof PrerequisiteFragment);
        prefs().edit().putString("mm", "1234").commit();
        activity = startHome();
        ((NavigationView) activity.findViewById(ViewIds.nav)).getMenu().performIdentifierAction(StringIds.kq, 0);
        idle(0);
        // With a PIN stored, the switch instead opens the PIN screen in turn-off mode, 23.
        assertEquals(23, ((SimplePinFragment) top(activity)).mode);
    }

    /** An ad that counts its releases. */
    private static UnifiedNativeAd countingAd(int[] destroyed) {
        return new UnifiedNativeAd() {
            @Override
            public void destroy() {
                destroyed[0]++;
            }
        };
    }

    /**
     * An interstitial counts as shown once anything is logged under the InterstitialAd tag.
     */
    private static boolean interstitialShown() {
        return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
    }

    @Test
    public void settingsShowTheSwitchWithANativeAdAndAChangeShowsTheInterstitialOnLeaving() {
        MainActivity activity = startHome();
        activity.findViewById(StringIds.sz).performClick();
        idle(0);
        SettingsFragment settings = (SettingsFragment) top(activity);
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) ((ViewGroup) settings.getView()).getChildAt(0);
        assertEquals(app.getString(R.string.sz), toolbar.getTitle().toString());
        // The settings page is clickable and fully opaque, so the home under it in the container
        // neither shows through nor receives its touches.
        assertTrue(settings.getView().isClickable() && settings.getView().getBackground().getAlpha() == 255);
        androidx.preference.PreferenceGroup category = (androidx.preference.PreferenceGroup) settings.getPreferenceScreen().getPreference(0);
        assertEquals(2, category.getPreferenceCount());
        // The native ad preference sits at order 2 and cannot be selected.
        assertEquals(2, settings.adPreference.getOrder());
        assertFalse(settings.adPreference.isSelectable());

        // Changing a setting and then leaving brings up the interstitial.
        settings.findPreference("vertical").performClick();
        activity.onBackPressed();
        idle(0);
        assertTrue(interstitialShown());

        // An ad that arrives once the screen is left is released.
        activity.findViewById(StringIds.sz).performClick();
        idle(0);
        settings = (SettingsFragment) top(activity);
        activity.onBackPressed();
        idle(0);
        int[] destroyed = new int[1];
        // The screen is already gone, so the late ad is destroyed at once and no ad preference is
        // kept.
        settings.onUnifiedNativeAdLoaded(countingAd(destroyed));
        assertEquals(1, destroyed[0]);
        assertNull(settings.adPreference);
    }

    @Test
    public void paletteScreenListsTheAssetsPalettesAndSavesTheChosenOne() {
        // A saved palette of two colours that matches none of the asset palettes is added as a
        // sixth entry and selected, at index 5.
        prefs().edit().putString("pc", "123456ABCDEF").commit();
        MainActivity activity = startHome();
        activity.findViewById(R.string.msz).performClick();
        idle(0);
        MagicFragment magic = (MagicFragment) top(activity);
        // The palette screen sets fullScreen and hides the status bar; back clears both.
        assertTrue(activity.fullScreen);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        android.widget.Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(6, spinner.getCount());
        assertEquals(5, spinner.getSelectedItemPosition());
        assertArrayEquals(new int[]{0xFF123456, 0xFFABCDEF}, (int[]) spinner.getItemAtPosition(5));
        assertArrayEquals(ui.shape.h.a("E63946F1FAEEA8DADC457B9D1D3557"), (int[]) spinner.getItemAtPosition(1));
        // Items are labelled # plus their 1-based position, so index 1 reads #2.
        assertEquals("#2", text(spinner.getAdapter().getView(1, null, spinner), R.id.text));

        spinner.setSelection(1);
        idle(0);
        // Choosing an asset palette saves its hex string under pc and hands its colours to the
        // particle view; a touch at (10, 10) then spawns particles.
        assertEquals("E63946F1FAEEA8DADC457B9D1D3557", prefs().getString("pc", null));
        assertArrayEquals((int[]) spinner.getItemAtPosition(1), magic.particles.getColors());
        touch(magic.particles, android.view.MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(magic.particles.particles.isEmpty());
        activity.onBackPressed();
        idle(0);
        assertFalse(activity.fullScreen);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertTrue(interstitialShown());

        activity.findViewById(R.string.msz).performClick();
        idle(0);
        spinner = activity.findViewById(R.id.spinner);
        // The saved palette is now one of the asset ones, so no extra entry is added: 5 items,
        // with the choice at index 1.
        assertEquals(5, spinner.getCount());
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void homeNativeAdGoesAboveTheLastTwoButtonsAndIsReleasedWithTheHome() {
        // Permissions and sp are set before setup, so the activity opens on the home rather than
        // on the permissions screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        grantPermissions();
        prefs().edit().putBoolean("sp", true).commit();
        MainActivity activity = controller.setup().get();
        idle(0);
        int[] destroyed = new int[1];
        UnifiedNativeAd ad = countingAd(destroyed);
        // One that arrives before the view.
        lanroro.magic.app.HomeFragment home = new lanroro.magic.app.HomeFragment();
        // An ad handed to the fragment before its view exists is kept and placed once the view is
        // built: third from the end, just above the yl button and the last one.
        home.onUnifiedNativeAdLoaded(ad);
        new app.pager.FragmentSwitcher(activity).show(home);
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup buttons = (ViewGroup) home.getView().findViewById(ViewIds.buttons);
        assertTrue(buttons.getChildAt(buttons.getChildCount() - 3) instanceof UnifiedNativeAdView);
        assertEquals(StringIds.yl, buttons.getChildAt(buttons.getChildCount() - 2).getId());
        // Destroying the activity releases that ad exactly once.
        controller.destroy();
        assertEquals(1, destroyed[0]);
        // Its own request, answered after that, is released at once.
        ShadowLog.clear();
        // Logs are cleared first, so only the AdLoader line from the home's own request, which
        // completes during this idle, is counted.
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("AdLoader").size());
    }
}
