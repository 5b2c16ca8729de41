/*
 * Hosts a toolbar, a navigation drawer, a floating action button and a child content fragment that
 * subclasses supply through createContentFragment. onCreateView inflates the layout, links the
 * drawer toggle to the toolbar, sets up the password switch and adds a divider under the first
 * navigation row; onViewCreated then attaches or reuses the content fragment. Drawer selections
 * and options-menu selections both go through handleDrawerItem, which branches on the item id to
 * open the PIN fragment, start chooser intents or call helpers. handleBack closes an open drawer
 * before any other back handling.
 */
package raldezo.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.base.SimpleMainActivity;
import app.locker.DrawableIds;
import app.locker.LayoutIds;
import app.locker.LockerApplication;
import app.locker.StringIds;
import app.locker.ViewIds;
import app.pager.FragmentSwitcher;

import ui.shape.h;

import com.google.android.material.navigation.NavigationView;

import raldezo.pin.SimplePinFragment;

/**
 * Subclasses only supply the content fragment; the host must be an AppCompatActivity for
 * onCreateView and a SimpleMainActivity for handleDrawerItem, since both cast requireActivity()
 * without checking.
 */
public abstract class SimpleDrawerFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, BaseActivity.BackPressHandler {

	/**
	 * Assigned in onCreateView; handleBack and onNavigationItemSelected dereference it, so they
	 * rely on the view having been created.
	 */
	public DrawerLayout drawerLayout;

	/**
	 * After onViewCreated this points at the fragment the child manager actually holds, which
	 * after restoration is the restored instance rather than a new one.
	 */
	public Fragment contentFragment;

	/**
	 * Called from onViewCreated only when the child manager holds no content fragment and
	 * contentFragment is still null.
	 */
	public abstract Fragment createContentFragment();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater introInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View fragment = introInflater.inflate(LayoutIds.dw, container, false);
		AppCompatActivity activity = (AppCompatActivity) requireActivity();
		Toolbar toolbar = (Toolbar) fragment.findViewById(ViewIds.toolbar);
		activity.setSupportActionBar(toolbar);
		drawerLayout = (DrawerLayout) fragment.findViewById(ViewIds.drawer);
		// Passing the toolbar makes the toggle drive the toolbar's navigation icon and open or
		// close the drawer on taps.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0);
		// Register the toggle as a drawer listener
		drawerLayout.addDrawerListener(toggle);
		// Sync the toggle indicator with the current drawer state
		toggle.syncState();
		NavigationView navigation = (NavigationView) fragment.findViewById(ViewIds.nav);
		MenuItem passwordItem = navigation.getMenu().findItem(StringIds.kq);
		// The switch only displays state: it is made unclickable so taps reach the menu item and
		// onNavigationItemSelected, and it is set checked when the view is built, with nothing
		// here changing it afterwards.
		CompoundButton passwordSwitch = (CompoundButton) passwordItem.getActionView();
		passwordSwitch.setClickable(false);
		passwordSwitch.setChecked(true);
		navigation.setNavigationItemSelectedListener(this);
		View navList = navigation.getChildAt(0);

		// The decoration is added only when the first child is a RecyclerView, because
		// HeaderDivider draws through RecyclerView item decoration.
		if (navList instanceof RecyclerView) {
			((RecyclerView) navList).addItemDecoration(new HeaderDivider(navigation.getContext()));
		}

		View fab = fragment.findViewById(ViewIds.fab);
		fab.setOnClickListener(this::onFabClick);
		return fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		// The child manager keeps its content fragment while the view is recreated and restores
		// it after a rotation, so that one stays in place. Else the field's instance, created if
		// still null, is added, tagged with its simple class name.
		FragmentManager fragmentManager = getChildFragmentManager();
		Fragment added = fragmentManager.findFragmentById(ViewIds.fragment);
		if (added != null) {
			contentFragment = added;
			return;
		}
		if (contentFragment == null) {
			contentFragment = createContentFragment();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(ViewIds.fragment, contentFragment, contentFragment.getClass().getSimpleName());
		// commit() is asynchronous, so the new fragment is not visible to findFragmentById until
		// the transaction executes.
		transaction.commit();
	}

	@Override
	public boolean handleBack()
	{
		// Returns true only when it closed the drawer, so a back press with the drawer closed is
		// left to the caller.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			return true;
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{
		// The string resource id StringIds.sa doubles as the item id, which is the value
		// handleDrawerItem and onOptionsItemSelected match against.
		menu.add(Menu.NONE, StringIds.sa, Menu.NONE, StringIds.sa)
				.setIcon(DrawableIds.ic_share)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		// Drawer selections also close the drawer. Options-menu items in onOptionsItemSelected
		// reach the same handler without that step.
		handleDrawerItem(item);
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		// Every options item, including those owned by the content fragment, passes through
		// handleDrawerItem; ids it does not recognise fall through all its branches and do
		// nothing.
		handleDrawerItem(item);
		// Only the share item is this fragment's; the content fragment's items go on to it.
		return item.getItemId() == StringIds.sa;
	}

	public void onFabClick(View v)
	{
		LockerApplication.showLocker(v.getContext());
	}

	public void handleDrawerItem(@NonNull MenuItem item)
	{
		// The cast requires a SimpleMainActivity host, which provides setLockerEnabled.
		SimpleMainActivity activity = (SimpleMainActivity) requireActivity();
		int itemId = item.getItemId();
		// For the password item, when h.g(activity) is true the PIN fragment opens with state 23
		// in its arguments; otherwise the locker is turned off directly and no PIN screen appears.
		if (itemId == StringIds.kq) {
			if (h.g(activity)) {
				FragmentSwitcher switcher = new FragmentSwitcher(this);
				Fragment pinFragment = new SimplePinFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("state", 23);
				pinFragment.setArguments(bundle);
				switcher.show(pinFragment);
			} else {
				activity.setLockerEnabled(false);
			}
		} else if (itemId == StringIds.gp) {
			h.j(activity);
		} else if (itemId == StringIds.sf) {
			try {
				// Kept as the subject's version text if the package lookup throws
				// NameNotFoundException.
				String versionName = "0.0";
				try {
					versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException ignored) {
				}
				// The subject is the app name and the version name joined by a space, so with
				// version "1.2" it ends in " 1.2"; only the body text from h.d(activity) is passed
				// through Uri.encode.
				String uriText = "mailto:support@mail.example" +
						String.format("?subject=%s %s", activity.getString(StringIds.app_name), versionName) +
						String.format("&body=%s", Uri.encode(h.d(activity)));
				Uri uri = Uri.parse(uriText);
				// ACTION_SENDTO with a mailto URI limits the chooser to apps handling that scheme;
				// if starting fails with ActivityNotFoundException, the catch below shows the
				// failure text through h.a.
				activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), activity.getString(StringIds.sf)));
			} catch (ActivityNotFoundException e) {
				h.a((Context) activity, (CharSequence) "Failed to open email client.");
			}
		} else if (itemId == StringIds.pp) {
			h.a(activity, activity.getString(StringIds.pl), "Failed to open browser.");
		} else if (itemId == StringIds.sa) {
			String name = activity.getString(StringIds.app_name);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The shared text is the StringIds.sd string followed by a store listing address built
			// from this app's package name.
			shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.sd) +
					" https://play.google.com/store/apps/details?id=" + activity.getPackageName());
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.sac, name));
			// StringIds.sac and StringIds.sab are format strings, each filled with the app name.
			activity.startActivity(Intent.createChooser(shareIntent, activity.getString(StringIds.sab, name)));
		}
	}

	/** Draws a divider below the first item of the navigation list. */
	public static class HeaderDivider extends RecyclerView.ItemDecoration {
		public final Drawable divider;
		public final int dividerHeight;

		public HeaderDivider(@NonNull Context context)
		{
			TypedArray styleAttrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
			Drawable divider = styleAttrs.getDrawable(0);
			styleAttrs.recycle();
			this.divider = divider;
			// The height falls back in order: the value h.b returns for dividerHeight, then the
			// drawable's intrinsic height, then h.b(resources, 1.0F); each fallback is used only
			// when the previous value is zero or negative.
			int dh = (int) h.b(context, android.R.attr.dividerHeight);
			if (dh <= 0) {
				dh = divider.getIntrinsicHeight();
				if (dh <= 0) {
					dh = h.b(context.getResources(), 1.0F);
				}
			}
			dividerHeight = dh;
		}

		@Override
		public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
		{
			// Only the first attached child is checked; once the list scrolls past the header its
			// adapter position is no longer 0 and nothing is drawn.
			View firstView = parent.getChildAt(0);
			if (firstView == null) {
				return;
			}

			if (parent.getChildAdapterPosition(firstView) != 0) {
				return;
			}

			int left = parent.getPaddingStart();
			int right = parent.getWidth() - parent.getPaddingEnd();
			int bottom = firstView.getBottom();
			// The divider overlaps the bottom edge of the first row instead of sitting below it:
			// for a row ending at y=120 with dividerHeight 2 it covers 118 to 120.
			int top = firstView.getBottom() - dividerHeight;

			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}
}
