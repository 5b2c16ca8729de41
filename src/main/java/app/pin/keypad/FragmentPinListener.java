/*
 * Routes PIN controller callbacks to a SimplePinFragment. Cancelling returns from the fragment. A
 * submitted PIN is then stored, removed or used to disable the locker, depending on the fragment's
 * mode.
 */
package app.pin.keypad;

import app.base.SimpleMainActivity;

import ui.shape.h;

import raldezo.pin.SimplePinFragment;

public class FragmentPinListener extends PinController.NoOpPinListener {
    public final SimplePinFragment fragment;

    public FragmentPinListener(final SimplePinFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onCancel() {
        SimplePinFragment.goBack(fragment);
    }

    @Override
    public void onSubmit(final String password, final int stepCode) {
        // Step code 2 comes from a plain confirm step; 21 comes from the long confirm step.
        if (stepCode == 2) {
            final int mode = fragment.mode;
            if (mode == 1 || mode == 21) {
                h.a(fragment.requireActivity(),
                        "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").edit().
                        putString("mm", password).apply();
                SimplePinFragment.goBack(fragment);
            } else if (mode == (22)) {
                h.a(fragment.requireActivity(),
                        "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").edit().
                        remove("mm").apply();
                SimplePinFragment.goBack(fragment);
            } else if (mode == (23)) {
                ((SimpleMainActivity) fragment.requireActivity()).setLockerEnabled(false);
            }
            // In mode 23 the fragment is not sent back, so shouldReturn stays unchanged.
            if (fragment.mode != (23)) fragment.shouldReturn = true;
        } else if (stepCode == 21)
            SimplePinFragment.addPinMenuTo(fragment, fragment.getView());
    }
}
