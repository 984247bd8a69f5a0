package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;

/**
 * The song lists of one category, whose ID comes in the "ID" extra.
 */
public class GameStoreTabsDetail extends GameStoreTabs {

	@Override
	protected Bundle getTabArguments() {
		Bundle args = new Bundle();
		// A missing "ID" extra is sent as "-1".
		args.putString("ID", String.valueOf(getIntent().getIntExtra("ID", -1)));
		return args;
	}
}
