/*
 * Checks how FragmentSwitcher turns its animations array into a fragment transaction. A helper
 * shows a plain fragment with a given array and back-stack name, runs the pending transaction, and
 * reads the animation and transition values off the newest back-stack entry.
 */
package app.pager;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.AppTest;
import app.base.BaseActivity;

public class FragmentSwitcherTest extends AppTest {
    private final BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);

    /**
     * Reads enter, exit, pop-enter, pop-exit and transition, in that order, through reflection on
     * the FragmentTransaction fields, since the back-stack entry offers no getters for them.
     */
    private String shown(int[] animations, String backStackName) throws ReflectiveOperationException {
        FragmentSwitcher switcher = new FragmentSwitcher(activity);
        switcher.animations = animations;
        switcher.backStackName = backStackName;
        switcher.show(new Fragment());
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.executePendingTransactions();
        FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
        int[] set = new int[5];
        String[] fields = {"mEnterAnim", "mExitAnim", "mPopEnterAnim", "mPopExitAnim", "mTransition"};
        for (int i = 0; i < set.length; i++) {
            Field field = FragmentTransaction.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            set[i] = field.getInt(entry);
        }
        assertEquals(backStackName, entry.getName());
        assertNotNull(manager.findFragmentByTag("Fragment"));
        return Arrays.toString(set);
    }

    @Test
    public void animationSetsFillTheirSlots() throws ReflectiveOperationException {
        // Four values fill all four animation slots and two fill only enter and exit. A single
        // value becomes the transition (TRANSIT_FRAGMENT_OPEN is 4097), and three values or null
        // set nothing.
        assertEquals("[1, 2, 3, 4, 0]", shown(new int[]{1, 2, 3, 4}, "four"));
        assertEquals("[1, 2, 0, 0, 0]", shown(new int[]{1, 2}, null));
        assertEquals("[0, 0, 0, 0, 4097]", shown(new int[]{FragmentTransaction.TRANSIT_FRAGMENT_OPEN}, "one"));
        assertEquals("[0, 0, 0, 0, 0]", shown(new int[]{1, 2, 3}, null));
        assertEquals("[0, 0, 0, 0, 0]", shown(null, null));
    }
}
