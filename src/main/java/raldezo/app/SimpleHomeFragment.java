/*
 * Builds the home screen: a toolbar, a column of colored buttons and, once loaded, a native ad
 * placed among them. The ad request goes out in onCreate with this fragment as listener, either
 * onCreateView or onUnifiedNativeAdLoaded places the ad depending on which comes later, and
 * onDestroy releases it. onClick routes buttons by view id to the PIN fragment with a state value,
 * the settings fragment or the locker; options items 1 and 2 call helpers.
 */
package raldezo.app;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.base.SimpleMainActivity;
import app.locker.AttrIds;
import app.locker.LayoutIds;
import app.locker.LockerApplication;
import app.locker.StringIds;
import app.locker.ViewIds;
import app.pager.FragmentSwitcher;

import ui.shape.h;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.button.MaterialButton;

import raldezo.pin.SimplePinFragment;

/**
 * Builds the home buttons in ViewIds.buttons and inserts a native ad among them once one arrives
 * through onUnifiedNativeAdLoaded.
 */
public class SimpleHomeFragment extends Fragment implements View.OnClickListener, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

	/**
	 * addNativeAd reads this field rather than taking the ad as a parameter, so it must be set
	 * before that call.
	 */
	public UnifiedNativeAd nativeAd;
	/**
	 * Set in onDestroy() so that an ad arriving afterwards is released with ad.destroy() instead
	 * of being stored.
	 */
	public boolean destroyed;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The ad may arrive before or after the view exists, so both onCreateView and
		// onUnifiedNativeAdLoaded insert it.
		h.a(requireActivity(), StringIds.na, this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater introInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View homeContent = introInflater.inflate(LayoutIds.shf, container, false);
		Toolbar toolbar = (Toolbar) homeContent.findViewById(ViewIds.toolbar);
		((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
		LinearLayout buttonGroup = (LinearLayout) homeContent.findViewById(ViewIds.buttons);
		addMainButtons(buttonGroup);
		if (nativeAd != null) {
			addNativeAd(buttonGroup);
		}
		return homeContent;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		if (nativeAd != null) {
			// Clearing the field after destroy keeps a released ad from being read again.
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad)
	{
		if (!destroyed) {
			nativeAd = ad;
			// getView() is null before the view exists. The ad then stays in nativeAd and is added
			// by onCreateView.
			View fragmentView = this.getView();
			if (fragmentView != null) {
				ViewGroup buttonGroup = (ViewGroup) fragmentView.findViewById(ViewIds.buttons);
				addNativeAd(buttonGroup);
			}
		} else {
			ad.destroy();
		}
	}

	/**
	 * Requires nativeAd to be non-null and at least two children in buttonGroup; with h.g true
	 * addMainButtons adds five buttons, so the ad goes in at index 3, after sz and before yl and
	 * gb, which are always the last two.
	 */
	public final void addNativeAd(ViewGroup buttonGroup)
	{
		UnifiedNativeAd ad = nativeAd;
		UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(buttonGroup.getContext())
				.inflate(LayoutIds.nab, buttonGroup, false);
		Resources resources = buttonGroup.getResources();
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF009688);
		// The 4 dp radius and 6 dp top and bottom inset are converted to pixels with the display
		// density; at density 2.0 the inset is 12 px, and the int cast truncates fractions.
		background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
		int insetV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
		adView.setBackground(new InsetDrawable(background, 0, insetV, 0, insetV));
		adView.setClipToOutline(true);
		h.a(ad, adView);

		// Set just before addView so the ad's arrival and the shift of the buttons below it are
		// animated.
		buttonGroup.setLayoutTransition(new LayoutTransition());
		// Insert the ad above the last two buttons
		buttonGroup.addView(adView, buttonGroup.getChildCount() - 2);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{
		// Plain ids 1 and 2 are the values matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, StringIds.gp);
		menu.add(Menu.NONE, 2, Menu.NONE, StringIds.pp);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		Context context = requireActivity();
		int id = item.getItemId();
		if (id == 1) {
			h.j(context);
		} else if (id == 2) {
			h.a(context, context.getString(StringIds.pl), "Failed to open browser.");
		}
		// Returns true for any item, matched or not, so no other handler receives items passed
		// here.
		return true;
	}

	public void addMainButtons(LinearLayout buttonGroup)
	{
		int color;
		// When h.g returns true two PIN buttons, pny and pnz, take the place of the single pnx
		// button; the first one is blue in both cases.
		if (h.g(buttonGroup.getContext())) {
			addButton(buttonGroup, StringIds.pny, 0xFF2196F3);
			addButton(buttonGroup, StringIds.pnz, 0xFF00BCD4);
		} else {
			addButton(buttonGroup, StringIds.pnx, 0xFF2196F3);
		}
		addButton(buttonGroup, StringIds.sz, 0xFFFF69B4);
		addButton(buttonGroup, StringIds.yl, 0xFFFF9800);
		int id = StringIds.gb;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		params.bottomMargin = h.b(buttonGroup.getResources(), 8.0F);
		// Unlike the full-width tinted buttons from addButton, this last button is borderless,
		// wraps its text and uses the theme's secondary text color.
		Button button = new MaterialButton(buttonGroup.getContext(), null, AttrIds.borderlessButtonStyle);
		button.setId(id);
		button.setText(id);
		TypedArray colorAttrs = buttonGroup.getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
		// Falls back to transparent when the theme defines no textColorSecondary.
		color = colorAttrs.getColor(0, Color.TRANSPARENT);
		colorAttrs.recycle();
		button.setTextColor(color);
		button.setAllCaps(false);
		button.setOnClickListener(this);
		buttonGroup.addView(button, params);
	}

	public void addButton(LinearLayout buttonGroup, int id, int color)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		params.bottomMargin = h.b(buttonGroup.getResources(), 8.0F);
		int minHeight = (int) h.b(buttonGroup.getContext(), AttrIds.listPreferredItemHeight);
		MaterialButton button = new MaterialButton(buttonGroup.getContext());
		button.setId(id);
		button.setText(id);
		button.setAllCaps(false);
		// Tinting recolors only the background and keeps the MaterialButton's own shape.
		button.setBackgroundTintList(ColorStateList.valueOf(color));
		button.setMinHeight(minHeight);
		button.setOnClickListener(this);
		buttonGroup.addView(button, params);
	}

	@Override
	public void onClick(View v)
	{
		// Each button's id is the string resource id used for its text, so one value both labels
		// the button and selects its branch here.
		int id = v.getId();
		int state;
		if (id == StringIds.pnx) {
			state = 1;
		} else if (id == StringIds.pny) {
			state = 21;
		} else if (id == StringIds.pnz) {
			state = 22;
		} else if (id == StringIds.sz) {
			new FragmentSwitcher(this).show(new SettingsFragment());
			return;
		} else if (id == StringIds.yl) {
			LockerApplication.showLocker(v.getContext());
			return;
		} else if (id == StringIds.gb) {
			// Mirrors the drawer's password item: when h.g is false the locker is disabled and no
			// PIN screen appears, otherwise the PIN fragment opens with state 23.
			if (!h.g(v.getContext())) {
				((SimpleMainActivity) requireActivity()).setLockerEnabled(false);
				return;
			}
			state = 23;
		} else {
			// Ids not produced by addMainButtons do nothing.
			return;
		}
		openPinFragment(state);
	}

	/**
	 * Shared by every PIN branch of onClick: the state value travels to SimplePinFragment as its
	 * "state" argument, and FragmentSwitcher shows it.
	 */
	public final void openPinFragment(int state)
	{
		FragmentSwitcher switcher = new FragmentSwitcher(this);
		Fragment pinFragment = new SimplePinFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		pinFragment.setArguments(bundle);
		switcher.show(pinFragment);
	}
}
