// Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app), which
// is not on Maven Central. An ActionBarSherlock fragment activity whose window content is a
// SlidingMenu: setContentView(...) puts the view into the menu's content area and
// setBehindContentView(...) into its menu area, so findViewById finds views of both. toggle() opens
// and closes the menu.
package com.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null)
			mSlidingMenu = new SlidingMenu(this);
		return mSlidingMenu;
	}

	/** Makes the SlidingMenu the activity's content, once. */
	private void attachSlidingMenu() {
		// One view is enough to attach the menu here, whereas the library throws after onCreate
		// unless both the content and behind views were set.
		if (!mAttached) {
			mAttached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachSlidingMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
		attachSlidingMenu();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
