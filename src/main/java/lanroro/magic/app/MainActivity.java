/*
 * Plugs a concrete home into SimpleMainActivity: whenever the base class calls createHomeFragment,
 * it gets a DrawerFragment whose content is a HomeFragment.
 */
package lanroro.magic.app;

import androidx.fragment.app.Fragment;

import app.base.SimpleMainActivity;

import raldezo.app.SimpleDrawerFragment;

/**
 * The launcher: its home is the drawer screen around HomeFragment.
 */
public class MainActivity extends SimpleMainActivity {
    public static class DrawerFragment extends SimpleDrawerFragment {
        @Override
        public Fragment createContentFragment() {
            return new HomeFragment();
        }
    }

    @Override
    public Fragment createHomeFragment() {
        return new DrawerFragment();
    }
}
