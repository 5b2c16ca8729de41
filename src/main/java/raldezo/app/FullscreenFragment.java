package raldezo.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

/**
 * A fragment to show in full screen.
 */
public class FullscreenFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the activity flag and applies full screen once the view exists. onDestroyView()
        // reverses both.
        final BaseActivity activity = (BaseActivity) requireActivity();
        activity.fullScreen = true;
        BaseActivity.setFullScreen(activity, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final BaseActivity activity = (BaseActivity) requireActivity();
        activity.fullScreen = false;
        BaseActivity.setFullScreen(activity, false);
    }
}
