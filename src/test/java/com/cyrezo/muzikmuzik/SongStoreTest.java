package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrezo.muzikmuzik.fragments.CategoryFragment;
import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.main.GameStoreTabsDetail;
import com.cyrezo.muzikmuzik.main.SearchResult;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.novoda.imageloader.core.model.ImageTag;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its song lists, buying a song, search and categories. */
public class SongStoreTest extends AppTestCase {
	/**
	 * The toast shown when billing does not pay.
	 */
	private static final String UNPAID = "Maaf pembelian anda gagal, silahkan ulangi lagi";

	@Test
	public void slidingMenuOpensClosesAndShowsAboutUs() throws Exception {
		ActivityController<GameStoreTabs> controller = Robolectric.buildActivity(GameStoreTabs.class).setup();
		GameStoreTabs store = controller.get();
		SlidingMenu menu = store.getSlidingMenu();
		assertFalse(menu.isMenuShowing());
		// The home item toggles the sliding menu: the first click opens it and the second click
		// closes it.
		shadowOf(store).clickMenuItem(android.R.id.home);
		assertTrue(menu.isMenuShowing());
		ListView items = (ListView) store.findViewById(R.id.list);
		assertTrue(items.isShown());
		assertEquals(Arrays.asList("MuzikASik", "About Us"), texts(items, R.id.row_title));

		// Position 1 is "About Us", and it opens a dialog without starting an activity.
		items.performItemClick(null, 1, 1);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About us", shadowOf(about).getTitle());
		assertTrue(((TextView) shadowOf(about).getView()).getText().toString().startsWith("MuzikASik By"));

		// "MuzikASik" brings back this main screen, whose songs can still be bought
		items.performItemClick(null, 0, 0);
		Intent again = shadowOf(store).getNextStartedActivity();
		assertEquals(GameStoreTabs.class.getName(), again.getComponent().getClassName());
		// With SINGLE_TOP the running screen gets the intent. newIntent delivers it to the same
		// activity, as the platform would.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.newIntent(again);
		songs(store, R.id.featured);
		tap(store, R.id.featured, "Kopi Pagi");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Anda akan membeli Kopi Pagi"));

		shadowOf(store).clickMenuItem(android.R.id.home);
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void eachTabListsItsSongsAndFeaturedShowsTheAdvertising() throws Exception {
		GameStoreTabs store = Robolectric.buildActivity(GameStoreTabs.class).setup().get();
		List<String> featured = Arrays.asList(
				"Senja di Kota|By Rani Kirana|HK$5", "Goyang Pantura|By Neng Lilis|HK$3",
				"Kopi Pagi|By Rani Kirana|Free", "Lagu Nostalgia|By Sora Band|HK$3");
		assertEquals(featured, songs(store, R.id.featured));
		// The grid has no child views until it is laid out, so the wait is needed before reading
		// the first cover.
		AdapterView<?> grid = list(store, R.id.featured);
		waitUntil(() -> grid.getChildCount() > 0);
		ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
		// The cover URL is LINK.BASE_URI plus the image path from the server.
		assertEquals(LINK.BASE_URI + "img/cover1.png", ((ImageTag) cover.getTag()).getUrl());
		waitUntil(() -> cover.getDrawable().getIntrinsicWidth() == 8); // the server's 8x8 cover

		// the banner shows one of the server's advertising images, picked every 5 seconds
		ImageView banner = (ImageView) store.findViewById(R.id.imagerow1);
		waitUntil(() -> banner.getTag() instanceof ImageTag);
		String ad = ((ImageTag) banner.getTag()).getUrl();
		// The two ads are built from server.getBaseUrl(). Either one is accepted, because which ad
		// is shown first is not fixed.
		assertTrue(ad, ad.equals(server.getBaseUrl() + "img/ad1.png") || ad.equals(server.getBaseUrl() + "img/ad2.png"));
		waitUntil(() -> banner.getDrawable().getIntrinsicWidth() == 8);

		// Tabs 0 to 4 are featured, freesong, toppaid, pull_refresh_grid and others. Selecting tab
		// 0 again gives the featured list again.
		select(store, 1);
		assertEquals(Arrays.asList("Hujan Pertama|By Dimas Ardi|Free", "Kopi Pagi|By Rani Kirana|Free",
				"Doa Malam|By Nasyid Cahaya|Free", "Joget Bersama|By Neng Lilis|Free"), songs(store, R.id.freesong));
		select(store, 2);
		assertEquals(Arrays.asList("Senja di Kota|By Rani Kirana|HK$5", "Hujan Pertama|By Dimas Ardi|Free",
				"Kopi Pagi|By Rani Kirana|Free", "Kenangan Lama|By Dimas Ardi|HK$4"), songs(store, R.id.toppaid));
		select(store, 3);
		assertEquals(Arrays.asList("Goyang Pantura|By Neng Lilis|HK$3", "Rindu Kampung|By Bang Udin|HK$4",
				"Joget Bersama|By Neng Lilis|Free"), songs(store, R.id.pull_refresh_grid));
		select(store, 4);
		assertEquals(Arrays.asList("Jalan Pulang|By Sora Band|HK$5", "Doa Malam|By Nasyid Cahaya|Free",
				"Lagu Nostalgia|By Sora Band|HK$3"), songs(store, R.id.others));
		select(store, 0);
		assertEquals(featured, songs(store, R.id.featured));
	}

	@Test
	public void buyingASongChargesTheDeviceAndDownloadsWhenPaid() throws Exception {
		GameStoreTabs store = Robolectric.buildActivity(GameStoreTabs.class).setup().get();
		songs(store, R.id.featured);

		// a SIM the server does not know
		setImsi("510100000000099");
		tap(store, R.id.featured, "Senja di Kota");
		assertEquals("Anda akan membeli Senja di Kota, dengan harga HK$5. Apakah anda setuju untuk membeli?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		yes();
		waitForToast("Anda belum teregistrasi. Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.");

		// budi's SIM: billing does not pay
		setImsi("510100000000001");
		tap(store, R.id.featured, "Senja di Kota");
		yes();
		waitForToast(UNPAID);
		// An unpaid purchase makes no download request.
		assertEquals(0, downloads(store).getRequestCount());

		// billing pays: each tab's song is downloaded from the server
		server.setPaying(true);
		// Each title is paired with the id that ends its download URL.
		String[][] buys = { { "Senja di Kota", "1" }, { "Hujan Pertama", "2" }, { "Kenangan Lama", "8" },
				{ "Rindu Kampung", "5" }, { "Jalan Pulang", "6" } };
		int[] grids = { R.id.featured, R.id.freesong, R.id.toppaid, R.id.pull_refresh_grid, R.id.others };
		for (int tab = 0; tab < 5; tab++) {
			select(store, tab);
			songs(store, grids[tab]);
			tap(store, grids[tab], buys[tab][0]);
			yes();
			ShadowDownloadManager downloads = downloads(store);
			// Requests pile up across the loop, so the purchase in a given tab is request number
			// tab + 1, read at index tab.
			int count = tab + 1;
			waitUntil(() -> downloads.getRequestCount() == count);
			DownloadManager.Request request = downloads.getRequest(tab);
			assertEquals(LINK.BASE_URI + "api/v1/lagu/download/" + buys[tab][1], shadowOf(request).getUri().toString());
			assertEquals(buys[tab][0], shadowOf(request).getTitle());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(
					"Selamat Anda Berhasil Membeli " + buys[tab][0] + " dengan harga HK$"));
		}
	}

	@Test
	public void searchResultListsMatchingSongsAndBuysThem() throws Exception {
		setImsi("510100000000001");
		server.setPaying(true);
		// the main screen's Search item
		GameStoreTabs store = Robolectric.buildActivity(GameStoreTabs.class).setup().get();
		View bar = store.getWindow().getDecorView();
		// The search action is looked up by view id 1 in the decor view.
		bar.findViewById(1).performClick();
		EditText typed = (EditText) bar.findViewById(R.id.editsearch);
		typed.setText("rani");
		typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
		ActivityController<SearchResult> controller = Robolectric.buildActivity(SearchResult.class, intent).setup();
		List<String> found = Arrays.asList("Senja di Kota|By Rani Kirana|HK$5", "Kopi Pagi|By Rani Kirana|Free");
		assertEquals(found, songs(controller.get(), R.id.review_list));
		// turned, the screen searches for the same text
		SearchResult search = controller.recreate().get();
		assertEquals(found, songs(search, R.id.review_list));

		tap(search, R.id.review_list, "Kopi Pagi");
		// A free song is asked as "HK$ 0", with a space, but the toast says "HK$0".
		assertEquals("Anda akan membeli Kopi Pagi, dengan harga HK$ 0. Apakah anda setuju untuk membeli?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		yes();
		// The download manager is taken from the application context, the same one the screen
		// uses.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) search.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE));
		waitUntil(() -> downloads.getRequestCount() == 1);
		assertEquals(LINK.BASE_URI + "api/v1/lagu/download/4", shadowOf(downloads.getRequest(0)).getUri().toString());
		assertEquals("Selamat Anda Berhasil Membeli Kopi Pagi dengan harga HK$0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCategoryOpensItsOwnSongsAndTheMenuReopensAllSongs() throws Exception {
		// offline, the screen says so
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be restored and later screens are online.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CategoryFragment offline = Robolectric.buildActivity(CategoryFragment.class).setup().get();
		assertTrue(visibleTexts(offline.findViewById(android.R.id.content)).contains("Connection Error"));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		CategoryFragment categories = Robolectric.buildActivity(CategoryFragment.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.simpleList);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 4);
		assertEquals(Arrays.asList("Terbaru", "Hits", "Nostalgia", "Religi"), texts(list, R.id.nameCategories));

		// Position 3, Religi, opens the detail screen with ID 4.
		list.performItemClick(null, 3, 3);
		Intent opened = shadowOf(categories).getNextStartedActivity();
		assertEquals(GameStoreTabsDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(4, opened.getIntExtra("ID", -1));

		// Religi holds one song, Doa Malam: free, in Others, not featured
		GameStoreTabsDetail religi = Robolectric.buildActivity(GameStoreTabsDetail.class, opened).setup().get();
		// A category with no featured song shows "Data Null" in the featured list.
		waitUntil(() -> visibleTexts(religi.findViewById(R.id.featured)).contains("Data Null"));
		select(religi, 1);
		assertEquals(Arrays.asList("Doa Malam|By Nasyid Cahaya|Free"), songs(religi, R.id.freesong));
		select(religi, 4);
		assertEquals(Arrays.asList("Doa Malam|By Nasyid Cahaya|Free"), songs(religi, R.id.others));

		// "MuzikASik" in the menu goes back to all the songs
		ListView items = (ListView) religi.findViewById(R.id.list);
		items.performItemClick(null, 0, 0);
		Intent main = shadowOf(religi).getNextStartedActivity();
		GameStoreTabs store = Robolectric.buildActivity(GameStoreTabs.class, main).setup().get();
		assertEquals(4, songs(store, R.id.featured).size());
		select(store, 4);
		assertEquals(3, songs(store, R.id.others).size());
	}

	@Test
	public void aClosedMainScreenIsLetGo() throws Exception {
		// once closed, neither its song lists nor the advertising timer hold on to it
		WeakReference<GameStoreTabs> closed = openEachTabAndClose();
		// One System.gc() is not always enough. The loop retries up to 200 times, about 10
		// seconds, and idles the looper so pending callbacks run and let go.
		for (int i = 0; i < 200 && closed.get() != null; i++) {
			System.gc();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(closed.get());
	}

	// ---- helpers ----

	@Test
	public void withoutTheServerTheListAsksToCheckTheConnection() throws Exception {
		// The port is kept so the finally block can start a new server on it for later tests.
		int port = server.getPort();
		server.stop();
		try {
			GameStoreTabs store = Robolectric.buildActivity(GameStoreTabs.class).setup().get();
			waitUntil(() -> visibleTexts(store.findViewById(R.id.featured)).contains("Check Your Internet Connection"));
			CategoryFragment.TestFragment.mCatResponse.clear(); // a list cached by an earlier screen makes no request
			CategoryFragment categories = Robolectric.buildActivity(CategoryFragment.class).setup().get();
			waitUntil(() -> visibleTexts(categories.findViewById(android.R.id.content)).contains("Check Your Internet Connection"));
		} finally {
			server = new StubServer(port);
			server.start();
		}
	}

	private static void setImsi(String imsi) {
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSubscriberId(imsi);
	}

	private static ShadowDownloadManager downloads(Activity activity) {
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static void select(GameStoreTabs store, int tab) {
		store.getSupportActionBar().getTabAt(tab).select();
		// Idling lets the tab's fragment attach before its list is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Shows each tab's songs, closes the screen and gives it weakly held. */
	private static WeakReference<GameStoreTabs> openEachTabAndClose() throws Exception {
		ActivityController<GameStoreTabs> controller = Robolectric.buildActivity(GameStoreTabs.class).setup();
		int[] grids = { R.id.featured, R.id.freesong, R.id.toppaid, R.id.pull_refresh_grid, R.id.others };
		for (int tab = 0; tab < 5; tab++) {
			select(controller.get(), tab);
			songs(controller.get(), grids[tab]);
		}
		// The screen is taken all the way to destroyed before being let go.
		controller.pause().stop().destroy();
		// The controller is dropped on return, so only this weak reference to the screen remains.
		return new WeakReference<GameStoreTabs>(controller.get());
	}

	private static AdapterView<?> list(Activity activity, int id) {
		// Each song list is a pull-to-refresh wrapper, and the rows live in the AdapterView inside
		// it.
		return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	/** Each row of the list as the adapter shows it, on screen or not. */
	private static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	/** Waits for the song list's rows and gives them as "title|subtitle|price". */
	private static List<String> songs(Activity activity, int id) throws Exception {
		AdapterView<?> list = list(activity, id);
		// Rows without a title view are skipped, and the wait lasts until at least one titled row
		// exists.
		waitUntil(() -> !texts(list, R.id.namePackage).isEmpty());
		List<String> songs = new ArrayList<String>();
		for (View row : rows(list))
			if (row.findViewById(R.id.namePackage) != null)
				songs.add(text(row, R.id.namePackage) + "|" + text(row, R.id.companyPackage) + "|"
						+ text(row, R.id.pricePackage));
		return songs;
	}

	/** Taps the song list's row showing the title. */
	private static void tap(Activity activity, int id, String title) {
		AdapterView<?> list = list(activity, id);
		List<String> titles = new ArrayList<String>();
		for (View row : rows(list))
			titles.add(row.findViewById(R.id.namePackage) == null ? null : text(row, R.id.namePackage));
		int position = titles.indexOf(title);
		assertTrue(title + " is not listed", position >= 0);
		// The clicked view is a fresh one from the adapter, not the row on screen.
		list.performItemClick(rows(list).get(position), position, list.getItemIdAtPosition(position));
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list))
			if (row.findViewById(id) != null)
				texts.add(text(row, id));
		return texts;
	}

	private static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view hides its whole subtree, so none of its texts count.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
