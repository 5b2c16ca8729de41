/*
 * Walks one first run end to end and saves three PNGs. The activity is built and idled, and both
 * permissions are granted through Robolectric's settings. A pause and resume stands for the return
 * from system settings, and clicks then move on to the home and the lock screen overlay. Each
 * capture follows a two-second idle of the main looper, so posted and delayed work has run before
 * drawing.
 */
package app.start;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.locker.LockerApplication;
import app.locker.R;
import lanroro.magic.app.MainActivity;
import raldezo.core.LockerService;

/**
 * Starts the app in its host, Robolectric, as a new user would, and writes what the screen shows
 * to target/screens: the first screen, then the lock screen that the home's preview button puts up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        save(activity.getWindow().getDecorView(), "1-first-screen.png");

        // The user grants both permissions in the system's settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // Notification access is granted by listing the flattened LockerService component in the
        // secure setting the system reads.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, LockerService.class).flattenToString());
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        save(activity.getWindow().getDecorView(), "2-home.png");

        activity.findViewById(R.string.yl).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The lock screen is not in the activity window, so it is drawn from the overlay's root
        // view held by the application.
        save(LockerApplication.from(activity).overlay.root, "3-lock-screen.png");
    }

    /**
     * Draws the view at its laid-out size into an ARGB bitmap; the view needs a non-zero size, as
     * createBitmap rejects zero. Missing directories under target/screens are made first.
     */
    private static void save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
