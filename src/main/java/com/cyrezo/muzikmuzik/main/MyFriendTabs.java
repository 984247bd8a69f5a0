/*
 * Friends screen without tabs. On a fresh start it puts one FriendsFragment.TestFragment into the
 * tab content area; after recreation the fragment manager restores that fragment itself.
 */
package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;

import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.fragments.FriendsFragment;

public class MyFriendTabs extends BaseFragmentActivity {

	public MyFriendTabs() {
		super("My Friends");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.tab_content, new FriendsFragment.TestFragment()).commit();
		}
	}
}
