/*
 * Achievement screen with three tabs, Personal, Friends and Rank. Each tab shows its own fragment
 * class, and none of them gets arguments.
 */
package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;

import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.fragments.AchievementFriendsFragment;
import com.cyrezo.muzikmuzik.fragments.AchievementPersonalFragment;
import com.cyrezo.muzikmuzik.fragments.AchievementRankFragment;

public class Achievement extends BaseFragmentActivity {

	public Achievement() {
		super("Achievement");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes in after super.onCreate and before addTab. Tab fragments are added to
		// R.id.tab_content, so the layout must hold it by the time a tab is first selected.
		setContentView(R.layout.tabs_layout);

		// Tabs get indexes in call order: Personal 0, Friends 1, Rank 2.
		addTab("Personal", AchievementPersonalFragment.AchievementPersonal.class, null);
		addTab("Friends", AchievementFriendsFragment.AchievementFriends.class, null);
		addTab("Rank", AchievementRankFragment.AchievementAllPlayer.class, null);
	}
}
