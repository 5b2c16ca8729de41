/*
 * Guides the user through two system settings screens and then a final screen that turns the
 * locker on. step 1 opens the overlay permission screen, step 2 opens notification listener
 * settings, and step 0 shows the app icon and name with a button calling setLockerEnabled(true).
 * computeStep chooses the step from h.b and h.c, and onResume recomputes it after the user comes
 * back from settings. A changed step fades the new page in over the old one inside a
 * ConstraintLayout, and the old page is removed when its exit animation ends.
 */
package raldezo.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ui.shape.h;

import app.base.BaseActivity;
import app.base.SimpleMainActivity;

import app.pager.FragmentSwitcher;

import app.locker.DrawableIds;
import app.locker.ViewIds;
import app.locker.LayoutIds;
import app.locker.StringIds;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A {@link Fragment} class to initialize required permissions.
 */
public class PrerequisiteFragment extends Fragment implements View.OnClickListener, BaseActivity.BackPressHandler {

    /**
     * 0 is the final page, 1 the overlay page and 2 the notification listener page, as onClick
     * dispatches them.
     */
    public int step;

    /**
     * Fills one of the two settings pages; its button routes back to onClick, which acts on the
     * current step.
     */
    public final void bindItem(View v, int imageId, int textId) {
        ((ImageView) v.findViewById(ViewIds.image)).setImageResource(imageId);
        ((TextView) v.findViewById(ViewIds.text)).setText(textId);
        v.findViewById(ViewIds.button).setOnClickListener(this);
    }

    public final void bindStep(View v) {
        if (step == 1) {
            // Devices whose manufacturer string matches the literal in this check get a different
            // text resource for the same step.
            bindItem(v, DrawableIds.prv, Build.MANUFACTURER.toLowerCase().equals("xiaomi")
                    ? StringIds.prm : StringIds.prv);
        } else if (step == 2) {
            bindItem(v, DrawableIds.prt, StringIds.prt);
        } else {
            // Final page: the image is enlarged using a size h.b derives from 128.0F, and the
            // second text line is hidden when its description resource is empty.
            final ImageView image = (ImageView) v.findViewById(ViewIds.image);
            image.setImageResource(DrawableIds.ic_launcher_round);
            final ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.width = lp.height = h.b(v.getResources(), 128.0F);
            image.setLayoutParams(lp);
            ((TextView) v.findViewById(ViewIds.text)).setText(StringIds.app_name);
            final TextView text2 = (TextView) v.findViewById(ViewIds.text2);
            final String description = text2.getResources().getString(StringIds.sd);
            if (TextUtils.isEmpty(description)) {
                text2.setVisibility(View.GONE);
            } else {
                text2.setText(description);
            }
            final Button button = (Button) v.findViewById(ViewIds.button);
            button.setText(StringIds.prz);
            button.setOnClickListener(this);
        }
    }

    /**
     * The order of checks depends on the current step, so the user stays on the page whose check
     * still fails: from step 1 a false h.c gives 1 whatever h.b returns, and from step 2 a false
     * h.b gives 2. Both true gives 0.
     */
    public final int computeStep(Context context) {
        if (step == 2) {
            if (h.b(context)) {
                if (h.c(context)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 2;
            }
        } else {
            if (h.c(context)) {
                if (h.b(context)) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                return 1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Computed before binding, because bindStep chooses the page from step.
        step = computeStep(inflater.getContext());
        // Each page is inflated into this root, so during a transition the old page is child 0 and
        // the new one child 1.
        final ViewGroup root = new ConstraintLayout(inflater.getContext());
        inflater.inflate(LayoutIds.pr, root, true);
        bindStep(root.getChildAt(0));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        final ViewGroup root = (ViewGroup) getView();
        if (root == null) {
            return;
        }
        final int newStep = computeStep(root.getContext());
        // Reaching the final step leaves the current page in place when h.i is also true.
        if (newStep == 0 && h.i(root.getContext())) {
            return;
        }
        final int oldStep = step;
        if (oldStep == newStep) {
            return;
        }
        step = newStep;
        // Leaving the final page swaps the content at once, without animation.
        if (oldStep == 0) {
            root.removeAllViews();
            LayoutInflater.from(root.getContext()).inflate(LayoutIds.pr, root, true);
            bindStep(root.getChildAt(0));
        } else {
            // The old page's button is disabled so it can't be tapped again, and the animated swap
            // runs 800 ms later on the thread's looper.
            root.findViewById(ViewIds.button).setEnabled(false);
            new Handler().postDelayed(this::showStep, 800);
        }
    }

    /**
     * Drops the outgoing page at index 0; the null check covers a view already destroyed when the
     * animation ends.
     */
    public static void removeFirstChild(PrerequisiteFragment fragment) {
        final ViewGroup root = (ViewGroup) fragment.getView();
        if (root != null) {
            root.removeViewAt(0);
        }
    }

    public final void animateView(View v, int id, boolean removeOthers) {
        // The resource type tells a view animation ("anim") from a property animator, and each
        // needs its own loader and listener.
        if ("anim".equals(v.getResources().getResourceTypeName(id))) {
            final Animation animation = AnimationUtils.loadAnimation(v.getContext(), id);
            // Only the outgoing page's animation removes a child, so the new page is never
            // removed.
            if (removeOthers) {
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeFirstChild(PrerequisiteFragment.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
            v.startAnimation(animation);
        } else {
            final Animator animation = AnimatorInflater.loadAnimator(v.getContext(), id);
            animation.setTarget(v);
            if (removeOthers) {
                animation.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        removeFirstChild(PrerequisiteFragment.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
            }
            animation.start();
        }
    }

    public final void showStep() {
        final ViewGroup rootView = (ViewGroup) getView();
        if (rootView == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        inflater.inflate(LayoutIds.pr, rootView, true);
        // The freshly inflated page was appended as child 1; it gets the first default animation
        // and the old page the second.
        bindStep(rootView.getChildAt(1));
        animateView(rootView.getChildAt(1), FragmentSwitcher.DEFAULT_ANIMS[0], false);
        animateView(rootView.getChildAt(0), FragmentSwitcher.DEFAULT_ANIMS[1], true);
    }

    @Override
    public void onClick(View v) {
        if (step == 1) {
            final Context context = v.getContext();
            try {
                // Step 1 opens the overlay permission screen for this package; if no activity can
                // handle it, h.a is given a failure message.
                context.startActivity(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())
                ));
            } catch (ActivityNotFoundException e) {
                h.a(context, (CharSequence) "Failed to open settings!");
            }
        } else if (step == 2) {
            final Context context = v.getContext();
            try {
                // Step 2 opens notification listener settings, then passes h.a a message naming
                // the app to tick.
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                h.a(context, (CharSequence) String.format("Please check %s.", context.getString(StringIds.app_name)));
            } catch (ActivityNotFoundException e) {
                h.a(context, (CharSequence) "Failed to open settings!");
            }
        } else if (step == 0) {
            ((SimpleMainActivity) requireActivity()).setLockerEnabled(true);
        }
    }

    @Override
    public boolean handleBack() {
        // Back closes the whole activity instead of going to an earlier page.
        requireActivity().finish();
        return true;
    }
}
