/*
 * Robolectric tests of list contents. Each check renders adapter rows with getView and collects
 * every TextView in a row, parent before children, into a string such as "[a, b, c]", so expected
 * strings follow layout order. Tabs are switched through the action bar, and pending fragment
 * transactions are run at once so the new tab's views exist. Lists filled from the network are
 * awaited until they show children.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrezo.muzikmuzik.fragments.AppInstalledFragment;
import com.cyrezo.muzikmuzik.fragments.AppUpdateFragment;
import com.cyrezo.muzikmuzik.main.Achievement;
import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AchievementAndMyAppsTest extends AppTestCase {

	@Test
	public void achievementTabsShowTheirRows() throws Exception {
		Achievement activity = Robolectric.buildActivity(Achievement.class).setup().get();
		ListView personal = (ListView) activity.findViewById(R.id.listview_personal);
		// Ten rows; row 3 is the fourth.
		assertEquals(10, personal.getAdapter().getCount());
		assertEquals("[Game3, By Company3, 30 of 100]", row(personal, 3));

		select(activity, 1);
		ListView friends = (ListView) activity.findViewById(R.id.listview_friends);
		assertEquals(10, friends.getAdapter().getCount());
		assertEquals("[Game3, By Company3, 50, 100]", row(friends, 3));

		select(activity, 2);
		ListView rank = (ListView) activity.findViewById(R.id.listview_allplayer);
		assertEquals(10, rank.getAdapter().getCount());
		// An empty TextView still counts, which gives the blank entry after the first text.
		assertEquals("[Teman4, , 1000, 13]", row(rank, 4));
	}

	@Test
	public void myAppsAreSortedByTheVersionsOnTheDevice() throws Exception {
		SharedPreferenceAPI prefs = new SharedPreferenceAPI(RuntimeEnvironment.getApplication());
		// A login for the server's budi account is stored before the screen starts.
		prefs.setSharedPreferenceInt("login", 1);
		prefs.setSharedPreferenceString("username", "budi");
		prefs.setSharedPreferenceString("key", "budi123");
		// Robolectric's package manager will report these two packages with these versions. The
		// expected section headers group rows by how the device's version compares, and unlisted
		// apps fall under not installed.
		install("com.example.balapmotor", "1.0");
		install("com.example.tebaklagu", "2.0");

		GameStoreTabs activity = Robolectric.buildActivity(GameStoreTabs.class).setup().get();
		// Index 5 is My Apps, present because GameStoreTabs gets no tab arguments.
		select(activity, 5);
		ListView list = shown(activity, R.id.listView1);
		assertEquals("[updated] [Balap Motor, Example Studio, update] [installed] [Tebak Lagu, Example Studio, installed]"
				+ " [not installed] [Catur Kita, Papan Labs, not-installed]", rows(list));
	}

	@Test
	public void installedAndUpdateScreensShowTheirLoadersRows() throws Exception {
		SherlockFragmentActivity installed = Robolectric.buildActivity(AppInstalledFragment.class).setup().get();
		ListView installedList = shown(installed, R.id.listView1);
		// Loader id 0 belongs to the installed screen and id 1 to the update screen below.
		reload(installed, 0, installedList);
		assertEquals("[Update] [Item 1, By Sample Studio, update] [Item 2, By Sample Studio, update]"
				+ " [Item 3, By Sample Studio, update] [Up to date] [Item 4, By Sample Studio, update]"
				+ " [Item 5, By Sample Studio, update] [Item 6, By Sample Studio, update]"
				+ " [Item 7, By Sample Studio, update]", rows(installedList));

		SherlockFragmentActivity update = Robolectric.buildActivity(AppUpdateFragment.class).setup().get();
		ListView updateList = shown(update, R.id.listView2);
		reload(update, 1, updateList);
		assertEquals("[Category 1] [Item 1, By Demo Studio, update] [Item 2, By Demo Studio, update]"
				+ " [Item 3, By Demo Studio, update] [Item 4, By Demo Studio, update]"
				+ " [Item 5, By Demo Studio, update] [Item 6, By Demo Studio, update]"
				+ " [Item 7, By Demo Studio, update]", rows(updateList));
	}

	/** A fresh load, as when the screen comes back after ten minutes; its rows replace the old ones. */
	private static void reload(SherlockFragmentActivity activity, int loader, ListView list) throws Exception {
		// The observer is registered before forceLoad so no change is missed. The count must be
		// equal before and after, which shows the new rows replaced the old instead of being
		// appended.
		final Adapter adapter = list.getAdapter();
		final int before = adapter.getCount();
		// A one-element array, because the anonymous observer must change a value the lambda below
		// reads.
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		activity.getSupportLoaderManager().getLoader(loader).forceLoad();
		waitUntil(() -> changes[0] > 0);
		assertEquals(before, adapter.getCount());
	}

	/** The list once it shows rows on the screen. */
	private static ListView shown(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// getChildCount counts row views laid out on screen, not adapter items, so this waits
		// until rows are actually drawn.
		waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	private static void install(String packageName, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		// Makes the package and its versionName visible to the app through the package manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void select(SherlockFragmentActivity activity, int tab) {
		ActionBar bar = activity.getSupportActionBar();
		bar.selectTab(bar.getTabAt(tab));
		// Runs the tab listener's add or attach now; without it, findViewById would not yet see
		// the new tab's list.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	/** The texts of the row the list's adapter builds at that position. */
	private static String row(ListView list, int position) {
		List<String> texts = new ArrayList<String>();
		// A null convertView makes the adapter build a fresh row for each position.
		texts(list.getAdapter().getView(position, null, list), texts);
		return texts.toString();
	}

	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.append(i == 0 ? "" : " ").append(row(list, i));
		return all.toString();
	}

	private static void texts(View view, List<String> texts) {
		// A view's own text comes before its children's, and children are visited in index order.
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
	}
}
