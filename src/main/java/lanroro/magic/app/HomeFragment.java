/*
 * Adds one extra button to the home screen's list, tinted green, and opens the particle screen
 * when that button is clicked, deferring every other click to the base class.
 */
package lanroro.magic.app;

import android.view.View;
import android.widget.LinearLayout;

import app.pager.FragmentSwitcher;

import raldezo.app.SimpleHomeFragment;

public class HomeFragment extends SimpleHomeFragment {

    @Override
    public void addMainButtons(LinearLayout layout) {
        addButton(layout, zds.magic.R.string.msz, 0xff4caf50);
        super.addMainButtons(layout);
    }

    @Override
    public void onClick(View v) {
        // The match uses the same string resource value that was passed to addButton above, so
        // only that button reaches this branch.
        if (v.getId() == zds.magic.R.string.msz) {
            new FragmentSwitcher(this).show(new MagicFragment());
        } else {
            super.onClick(v);
        }
    }
}
