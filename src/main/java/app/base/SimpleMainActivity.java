/*
 * Chooses between the home screen and a prerequisite screen from three checks in h: the locker
 * flag stored under "sp", the draw-over-apps permission, and notification access for
 * LockerService. onCreate makes that choice once on a fresh start, and onResume repeats it each
 * time the activity returns to the foreground. If the checks now pass, the prerequisite screen
 * gives way to home; if one fails, the prerequisite screen comes back. setLockerEnabled writes the
 * flag, announces it by local broadcast and replaces the fragment stack. Every fragment change
 * goes through a new FragmentSwitcher, configured per call through its animations, tag and
 * backStackName fields.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pager.FragmentSwitcher;

import ui.shape.h;

import raldezo.app.PrerequisiteFragment;
import raldezo.app.SimpleHomeFragment;

/**
 * Shows the home fragment once h.i, h.c and h.b all pass, otherwise the prerequisite screen;
 * onResume re-checks them.
 */
public class SimpleMainActivity extends BaseActivity {
    /**
     * Stores the flag under "sp", broadcasts LOCKER_ON or LOCKER_OFF, then swaps to home or
     * prerequisite.
     */
    public void setLockerEnabled(boolean enabled) {
        // Writes into the same preferences file that h.i reads, so later checks in onCreate and
        // onResume see the new flag; apply updates the in-memory value at once and saves to disk
        // in the background.
        h.a(this,
                "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe")
                .edit()
                .putBoolean("sp", enabled)
                .apply();

        String action = enabled ? "raldezo.intent.action.LOCKER_ON" : "raldezo.intent.action.LOCKER_OFF";
        Intent intent1 = new Intent(action);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // hear the action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

        FragmentSwitcher switcher = new FragmentSwitcher(this);
        // Enabling goes straight to home without re-checking h.c and h.b; disabling always leads
        // to the prerequisite screen.
        Fragment fragment = enabled ? createHomeFragment() : new PrerequisiteFragment();

        // slide the current fragment out and clear the back stack before showing the new one
        int[] animations = switcher.animations;
        // Exit-only animation from animations[1], used only with the four-entry set.
        if (animations != null && animations.length == 4) {
            // Only the fragment now in the container is removed with the exit animation; the back
            // stack is emptied separately below.
            Fragment current = switcher.fragmentManager.findFragmentById(switcher.containerId);
            if (current != null) {
                FragmentTransaction transaction = switcher.fragmentManager.beginTransaction();
                int exit = switcher.animations[1];
                // Index 1 of the four-entry array is the exit animation; enter, pop-enter and
                // pop-exit are 0, meaning none.
                transaction.setCustomAnimations(0, exit, 0, 0);
                transaction.remove(current);
                transaction.commit();
            }
        }
        // Pops back to the first entry inclusively, leaving the stack empty before the new
        // fragment is pushed.
        if (switcher.fragmentManager.getBackStackEntryCount() > 0) {
            String firstEntryName = switcher.fragmentManager.getBackStackEntryAt(0).getName();
            switcher.fragmentManager.popBackStack(firstEntryName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Shown with whatever animations, tag and back stack name the new switcher starts with,
        // since none are changed here.
        switcher.show(fragment);
    }

    /**
     * Tag and back stack name "Prerequisite" let onResume find this screen and pop it by name.
     */
    public final void showPrerequisite() {
        FragmentSwitcher switcher = new FragmentSwitcher(this);
        switcher.animations = null;
        switcher.tag = "Prerequisite";
        switcher.backStackName = "Prerequisite";
        switcher.show(new PrerequisiteFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; on recreation the restored fragments would otherwise get a
        // duplicate stacked on top.
        if (savedInstanceState == null) {
            // The && chain short-circuits, so h.c and h.b are queried only when the locker flag is
            // on.
            if (h.i(this) && h.c(this) && h.b(this)) {
                FragmentSwitcher switcher = new FragmentSwitcher(this);
                switcher.animations = null;
                switcher.show(createHomeFragment());
            } else {
                showPrerequisite();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the locker flag off, resuming changes nothing and the screen chosen earlier stays.
        if (h.i(this)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Prerequisite");
            // Prerequisites now met: pop that screen and add home only if the stack count reads 1.
            if (h.c(this) && h.b(this)) {
                // If the prerequisite screen is absent, for example because onCreate already
                // showed home, nothing is done.
                if (fragment != null) {
                    getSupportFragmentManager().popBackStack("Prerequisite", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        FragmentSwitcher switcher = new FragmentSwitcher(this);
                        switcher.animations = null;
                        switcher.show(createHomeFragment());
                    }
                }
            } else {
                // Prevents stacking a second prerequisite screen.
                if (fragment == null) {
                    showPrerequisite();
                }
            }
        }
    }

    /**
     * Subclasses may supply a different home screen.
     */
    public Fragment createHomeFragment() {
        // onCreate, onResume and setLockerEnabled all call this, so an override changes home in
        // all three places.
        return new SimpleHomeFragment();
    }
}
