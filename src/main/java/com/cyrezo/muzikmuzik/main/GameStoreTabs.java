/*
 * Main store screen. It has five song-list tabs, plus a sixth My Apps tab only when
 * getTabArguments returns null. All five song tabs get the same argument bundle. A subclass that
 * overrides getTabArguments with a non-null bundle therefore narrows every list at once and drops
 * My Apps.
 */
package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;

import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.fragments.DangdutSongFragment;
import com.cyrezo.muzikmuzik.fragments.FeaturedSongFragment;
import com.cyrezo.muzikmuzik.fragments.FreeSongFragment;
import com.cyrezo.muzikmuzik.fragments.InstalledAppsFragment;
import com.cyrezo.muzikmuzik.fragments.OtherSongFragment;
import com.cyrezo.muzikmuzik.fragments.PopSongFragment;

/**
 * Main screen: the song lists as tabs, with the menu sliding behind.
 */
public class GameStoreTabs extends BaseFragmentActivity {

	public GameStoreTabs() {
		super("MuzikASik");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);

		// Read once, so the five tabs all see the same arguments.
		Bundle args = getTabArguments();
		addTab("Featured", FeaturedSongFragment.GridFragment.class, args);
		addTab("Free", FreeSongFragment.GridFragment.class, args);
		addTab("Pop", PopSongFragment.ListFragment.class, args);
		addTab("Dangdut", DangdutSongFragment.GridListFragment.class, args);
		addTab("Others", OtherSongFragment.OtherListFragment.class, args);
		// When present, My Apps sits at index 5, after the five song tabs.
		if (args == null)
			addTab("My Apps", InstalledAppsFragment.class, null);
	}

	/**
	 * @return the arguments every song list gets, null for all songs
	 */
	protected Bundle getTabArguments() {
		return null;
	}
}
