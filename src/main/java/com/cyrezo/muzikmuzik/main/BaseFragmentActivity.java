/*
 * Shared base of the tabbed screens. A subclass passes its title to the constructor, calls
 * super.onCreate, sets its layout, then calls addTab once per tab. Each tab gets its own
 * TabListener, which keeps one fragment instance for that tab. The fragment is created on the
 * first selection, then detached and reattached as the user switches tabs. The fragment is tagged
 * with the tab title, so after the activity is recreated the listener finds the restored fragment
 * instead of building another.
 */
package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.fragments.MenuFragment;
import com.cyrezo.muzikmuzik.utils.BaseActivity;

/**
 * Screen with a title and the MenuFragment behind it as the sliding menu; home toggles the menu.
 * Screens that show tabs add them with addTab; each tab's fragment goes into R.id.tab_content.
 */
public class BaseFragmentActivity extends BaseActivity {

	private String mTitle;

	public BaseFragmentActivity(String title) {
		mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitle);

		setBehindContentView(R.layout.menu_frame);
		// Only on a fresh start. After recreation the fragment manager already restores the
		// MenuFragment, and replacing it would throw that instance away.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment(this)).commit();
		}
		// Shows the home affordance, so a tap on it reaches onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is consumed here so the superclass never handles it as well.
		if (item.getItemId() == android.R.id.home) {
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * args may be null and is passed as is to Fragment.instantiate on first selection. The title
	 * doubles as the fragment tag, so two tabs on one screen need different titles or they would
	 * share a restored fragment.
	 */
	protected void addTab(String title, Class<? extends Fragment> fragment, Bundle args) {
		ActionBar bar = getSupportActionBar();
		// setting tab mode again reselects the current tab, which rebuilds its fragment
		if (bar.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS)
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.addTab(bar.newTab().setText(title)
				.setTabListener(new TabListener(title, fragment, args)));
	}

	/**
	 * One listener per tab. mFragment is this tab's only fragment instance for as long as the
	 * listener lives.
	 */
	private class TabListener implements ActionBar.TabListener {
		private final String mTag;
		private final Class<? extends Fragment> mClass;
		private final Bundle mArgs;
		private Fragment mFragment;

		public TabListener(String tag, Class<? extends Fragment> clz, Bundle args) {
			mTag = tag;
			mClass = clz;
			mArgs = args;
			// Picks up a fragment that a recreated activity's manager restored under this tag, so
			// the first selection reattaches it rather than adding a second one.
			mFragment = getSupportFragmentManager().findFragmentByTag(mTag);
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// First selection: the fragment is built from its class name with the tab's args and
			// added under the tag.
			if (mFragment == null) {
				mFragment = Fragment.instantiate(BaseFragmentActivity.this, mClass.getName(), mArgs);
				ft.add(R.id.tab_content, mFragment, mTag);
			} else {
				// Later selections reattach the kept instance. detach keeps the fragment in the
				// manager but tears down its view, so the view is rebuilt on attach.
				ft.attach(mFragment);
			}
		}

		/**
		 * The guard covers a listener whose fragment was never created.
		 */
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment != null)
				ft.detach(mFragment);
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
