/*
 * Hosts a PIN screen whose behaviour depends on the integer mode passed in the arguments under
 * "state". onCreate reads the mode and, except in mode 23, asks the host BaseActivity to load an
 * ad. onDestroy asks it to show that ad when shouldReturn is set. onCreateView builds a
 * PinController with a FragmentPinListener for this fragment and starts it as entry, long confirm
 * or confirm, depending on the mode. Mode 1 also gets a PIN length menu, and each pick restarts
 * entry.
 */
package raldezo.pin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.locker.AttrIds;
import app.locker.LayoutIds;
import app.locker.StringIds;

import app.pin.keypad.FragmentPinListener;
import app.pin.keypad.PinController;

import ui.shape.h;

public class SimplePinFragment extends Fragment implements ActionMenuView.OnMenuItemClickListener {
    public static void goBack(final SimplePinFragment simplePinFragment) {
        // Uses the activity's back handling, so leaving follows the same path as a back press.
        simplePinFragment.requireActivity().onBackPressed();
    }

    // Adds a menu for choosing the PIN length (4 to 8 digits)
    public final void addPinMenu(final View view) {
        final Context context = view.getContext();
        // The menu bar is as tall as the theme's action bar and pinned to the parent's end through
        // ConstraintLayout params.
        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, (int) h.b(context, AttrIds.actionBarSize));
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        final ActionMenuView actionMenuView = new ActionMenuView(context);
        final SubMenu addSubMenu = actionMenuView.getMenu().addSubMenu(0, 0, 0, StringIds.pnl);
        for (int i = 4; i <= 8; ++i) {
            // Items in group 1 are titled with their digit count, which onMenuItemClick parses
            // back; the submenu itself is in group 0, which the click handler ignores.
            addSubMenu.add(1, 0, 0, Integer.toString(i));
        }
        actionMenuView.setOnMenuItemClickListener(this);
        ((ViewGroup) view).addView(actionMenuView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad requested in onCreate is shown only when shouldReturn was set true before
        // destruction.
        if (shouldReturn) {
            ((BaseActivity) this.requireActivity()).showAd();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(LayoutIds.spf, viewGroup, false);
        final PinController pinView = new PinController(inflate, new FragmentPinListener(this));
        this.pinView = pinView;
        final int mode = this.mode;
        if (mode == 1) {
            final String pin = h.e(inflate.getContext());
            // Mode 1 starts entry at the length of the string from h.e, or at four digits when it
            // returns null.
            pinView.startEntry(pin != null ? pin.length() : 4);
        } else if (mode == 21) {
            final String pin = h.e(inflate.getContext());
            pinView.step = pinView.new LongConfirmStep(pin);
        } else {
            // All other modes load the stored PIN through startConfirm, passing false.
            pinView.startConfirm(h.e(inflate.getContext()), false);
        }
        if (this.mode == 1) {
            this.addPinMenu(inflate);
        }
        return inflate;
    }

    public static void addPinMenuTo(final SimplePinFragment simplePinFragment, final View view) {
        simplePinFragment.addPinMenu(view);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        if (menuItem.getGroupId() == 1) {
            // pinView is created in onCreateView, so menu clicks depend on the view having been
            // created first.
            this.pinView.startEntry(Integer.parseInt(menuItem.getTitle().toString()));
        }
        return true;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // mode is read from the "state" key of the arguments. Mode 23 is the only one that skips
        // loading an ad.
        this.mode = this.getArguments().getInt("state");
        if (this.mode != 23) {
            ((BaseActivity) this.requireActivity()).loadAd();
        }
    }

    /**
     * pinView is replaced on each onCreateView and is shared with the menu click handler.
     */
    public PinController pinView;
    public int mode;
    public boolean shouldReturn;
}
