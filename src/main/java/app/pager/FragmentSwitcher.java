/*
 * Adds a fragment to an activity's container in a transaction that always goes on the back stack,
 * with animations chosen by the length of animations. The public fields are read on each show
 * call, so set containerId, tag, backStackName or animations before calling it.
 */
package app.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.locker.R;

/*
 * Simplifies swapping fragments in a FragmentActivity
 */
public class FragmentSwitcher {
    /**
     * Order matches setCustomAnimations: enter, exit, popEnter, popExit.
     */
    public static final int[] DEFAULT_ANIMS = new int[]{R.anim.slide_in, R.anim.slide_out, R.anim.slide_out_reverse, R.anim.slide_in_reverse};
    public final FragmentManager fragmentManager;
    /**
     * Starts as the same array object as DEFAULT_ANIMS; assign a new array to change the
     * animations of one switcher only.
     */
    public int[] animations = DEFAULT_ANIMS;
    public int containerId = R.id.fragment_container;
    /**
     * When null, show uses the fragment's simple class name, so two fragments of one class end up
     * with the same tag.
     */
    public String tag;
    /**
     * May be null, which gives an unnamed back stack entry.
     */
    public String backStackName;

    public FragmentSwitcher(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public FragmentSwitcher(@NonNull Fragment fragment) {
        this(fragment.requireActivity());
    }

    /**
     * Four animations set all slots, two set enter and exit with no pop animations, one goes alone
     * into setTransition; null or other lengths animate nothing.
     */
    public void show(@NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int[] animations = this.animations;
        if (animations != null) {
            if (animations.length == 4) {
                final int enter = animations[0];
                final int exit = animations[1];
                final int popEnter = animations[2];
                final int popExit = animations[3];
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            } else if (animations.length == 2) {
                final int enter = animations[0];
                final int exit = animations[1];
                transaction.setCustomAnimations(enter, exit);
            } else if (animations.length == 1) {
                transaction.setTransition(animations[0]);
            }
        }

        // add, not replace: earlier fragments stay in the container beneath the new one, and
        // popping this entry removes only it.
        transaction.add(containerId, fragment, tag != null ? tag : fragment.getClass().getSimpleName());

        String name = backStackName;
        transaction.addToBackStack(name);
        // commit runs later on the main thread, so the fragment is not yet attached when show
        // returns.
        transaction.commit();
    }
}
