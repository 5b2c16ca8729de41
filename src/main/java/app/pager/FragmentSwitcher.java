package app.pager;

import a.l.d.q;
import a.l.d.y;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.locker.R;

/*
 * Simplifies swapping fragments in a FragmentActivity
 */
public class FragmentSwitcher {
    /**
     * Order is enter, exit, popEnter, popExit.
     */
    public static final int[] DEFAULT_ANIMS = new int[]{R.anim.slide_in, R.anim.slide_out, R.anim.slide_out_reverse, R.anim.slide_in_reverse};
    public final q fragmentManager;
    public int[] animations = DEFAULT_ANIMS;
    public int containerId = R.id.fragment_container;
    public String tag;
    public String backStackName;

    public FragmentSwitcher(a.l.d.d_2 activity) {
        this.fragmentManager = activity.g();
    }

    public FragmentSwitcher(@NonNull Fragment fragment) {
        this(fragment.h());
    }

    /**
     * Four animations set all slots, two set enter and exit with no pop animations, one goes alone
     * into transaction.f; null or other lengths animate nothing.
     */
    public void show(@NonNull Fragment fragment) {
        y transaction = new a.l.d.a_2(fragmentManager);
        int[] animations = this.animations;
        if (animations != null) {
            if (animations.length == 4) {
                final int enter = animations[0];
                final int exit = animations[1];
                final int popEnter = animations[2];
                final int popExit = animations[3];
                transaction.b_4 = enter;
                transaction.c = exit;
                transaction.d = popEnter;
                transaction.e = popExit;
            } else if (animations.length == 2) {
                final int enter = animations[0];
                final int exit = animations[1];
                transaction.b_4 = enter;
                transaction.c = exit;
                transaction.d = 0;
                transaction.e = 0;
            } else if (animations.length == 1) {
                transaction.f = animations[0];
            }
        }

        // Without a tag the class's simple name is used, so lookups by that name find it.
        transaction.a(containerId, fragment, tag != null ? tag : fragment.getClass().getSimpleName());

        String name = backStackName;
        // Every shown fragment joins the back stack; backStackName may be null.
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = name;
        transaction.c();
    }
}
