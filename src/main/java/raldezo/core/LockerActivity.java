/*
 * Keeps a full-screen locker activity in front while the application reports the locker as
 * showing. A local receiver for the LOCKER_REMOVED action, registered in onCreate, sends the task
 * to the back. onResume also sends it back once the locker is no longer showing. onPause restarts
 * the activity in a new task while the locker is still showing and the screen is interactive, and
 * back presses move the task back instead of finishing.
 */
package raldezo.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.locker.LockerApplication;

import ui.shape.h;

public class LockerActivity extends Activity {
    @Override
    public void finish() {
        // finish and onDestroy both unregister and null the receiver, so whichever runs first does
        // the work and the other skips it.
        if (this.lockReceiver != null) {
            LocalBroadcastManager.getInstance((Context) this).unregisterReceiver(this.lockReceiver);
            this.lockReceiver = null;
        }
        super.finish();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        LocalBroadcastManager.getInstance((Context) this).registerReceiver(lockReceiver = new LockReceiver(), h.a(new String[]{"raldezo.intent.action.LOCKER_REMOVED"}));
    }

    @Override
    public void onDestroy() {
        if (this.lockReceiver != null) {
            LocalBroadcastManager.getInstance((Context) this).unregisterReceiver(this.lockReceiver);
            this.lockReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bring the locker back to the front while it is active and the screen is on
        final LockerApplication application = LockerApplication.from(this);
        if (application.isShowing() && ((PowerManager) application.getSystemService(POWER_SERVICE)).isInteractive()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context rather than an activity.
            application.startActivity(new Intent(application, LockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public final void moveToBack() {
        try {
            // Passing true lets the task move back even when this activity is not the task root. A
            // failure is only printed, so a back press or broadcast does not crash the activity.
            this.moveTaskToBack(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        this.moveToBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!LockerApplication.from((Context) this).isShowing()) {
            this.moveToBack();
        }
    }

    public BroadcastReceiver lockReceiver;

    public class LockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LockerActivity.this.moveToBack();
        }
    }
}
