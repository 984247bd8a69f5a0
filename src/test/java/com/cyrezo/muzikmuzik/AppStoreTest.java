/*
 * Exercises the store screens against the test server. The featured screen fills its banners and
 * tiles, and a tile click hands the game's fields to DownloadActivity as extras. DownloadActivity
 * shows those extras and runs a download thread that posts status messages to the main looper; the
 * test replays that looper step by step to record each status. The review screen fills a
 * pull-to-refresh list, and ImageViewer loads its url into a WebView. Most waits use
 * AppTestCase.waitUntil, which idles the main looper while background work completes.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.cyrezo.muzikmuzik.fragments.FeaturedFragmentGoogle;
import com.cyrezo.muzikmuzik.main.DownloadActivity;
import com.cyrezo.muzikmuzik.main.ImageViewer;
import com.cyrezo.muzikmuzik.main.review;
import com.cyrezo.muzikmuzik.utils.ThreadManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.novoda.imageloader.core.model.ImageTag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Featured apps, an app's detail and download, its reviews and the image viewer. */
public class AppStoreTest extends AppTestCase {

	@Test
	public void featuredAppsShowBannersAndTilesThatOpenTheirDetail() throws Exception {
		// offline, a tile has no app to open yet
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current network is saved so that it can be restored after the offline check; later
		// screens in this test need a connection.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the featured screen sees itself as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(FeaturedFragmentGoogle.class).setup().get();
		offline.findViewById(R.id.grid2a).performClick();
		// A null result means the tile click started no activity.
		assertNull(shadowOf(offline).getNextStartedActivity());
		// Restoring the network matters here because the next featured screen must load from the
		// server.
		shadowOf(connectivity).setActiveNetworkInfo(network);

		Activity featured = Robolectric.buildActivity(FeaturedFragmentGoogle.class).setup().get();
		int[] banners = { R.id.imagerow1, R.id.imagerow4, R.id.imagerow5 };
		int[] tiles = { R.id.grid2a, R.id.grid2b, R.id.grid3a, R.id.grid3b, R.id.grid6a, R.id.grid6b, R.id.grid7a, R.id.grid7b };
		// The last tile, grid7b, getting a name is taken as the signal that the tiles are filled
		// before all eight are read.
		waitUntil(() -> text(featured.findViewById(R.id.grid7b), R.id.namePackage).length() > 0);
		for (int i = 0; i < 3; i++) {
			ImageView banner = (ImageView) featured.findViewById(banners[i]);
			// The banner at index i asks for banner(i+1).png. For example, imagerow4 at i=1 must
			// carry img/banner2.png in the ImageTag that the image loader sets.
			assertEquals(server.getBaseUrl() + "img/banner" + (i + 1) + ".png", ((ImageTag) banner.getTag()).getUrl());
			// A width of 8 shows that the image really loaded; the image loader's placeholder
			// would have a different width.
			waitUntil(() -> banner.getDrawable().getIntrinsicWidth() == 8); // the server's 8x8 image
		}
		List<String> shown = new ArrayList<String>();
		for (int tile : tiles) {
			View view = featured.findViewById(tile);
			// Each tile is read as name|company|price|rating. The float rating prints as, for
			// example, 4.5.
			shown.add(text(view, R.id.namePackage) + "|" + text(view, R.id.companyPackage) + "|"
					+ text(view, R.id.pricePackage) + "|" + ((RatingBar) view.findViewById(R.id.ratingBar)).getRating());
		}
		// The list order follows the tiles array above, not the order of the server's answer.
		assertEquals(Arrays.asList("Balap Motor|Example Studio|Free|4.5", "Tebak Lagu|Example Studio|HK$ 5|4.0",
				"Kuis Pintar|Cerdas Games|Free|3.5", "Puzzle Batik|Cerdas Games|HK$ 3|4.0",
				"Catur Kita|Papan Labs|Free|4.0", "Kartu Remi|Papan Labs|HK$ 2|4.0",
				"Lari Kancil|Fabel Interaktif|Free|4.5", "Masak Yuk|Dapur Digital|HK$ 4|4.0"), shown);
		ImageView icon = (ImageView) featured.findViewById(R.id.grid3a).findViewById(R.id.image);
		assertEquals(server.getBaseUrl() + "img/icon3.png", ((ImageTag) icon.getTag()).getUrl());

		featured.findViewById(R.id.grid3a).performClick();
		Intent detail = shadowOf(featured).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), detail.getComponent().getClassName());
		// getIntExtra defaults to 0, so this check fails if the tile sent no ID_GAME extra.
		assertEquals(3, detail.getIntExtra("ID_GAME", 0));
		assertEquals("Kuis Pintar", detail.getStringExtra("NAME_GAME"));
		assertEquals("Cerdas Games", detail.getStringExtra("COMPANY_GAME"));
		assertEquals(3.5f, detail.getFloatExtra("RATING_GAME", 0), 0);
		assertEquals("Free", detail.getStringExtra("PRICE_GAME"));
		assertEquals(server.getBaseUrl() + "img/icon3.png", detail.getStringExtra("ICON_GAME"));
	}

	@Test
	public void downloadActivityShowsTheAppAndDownloadsItsFile() throws Exception {
		// These are the same extras that a click on tile grid3a produced in the featured test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
				.putExtra("ID_GAME", 3).putExtra("NAME_GAME", "Kuis Pintar").putExtra("COMPANY_GAME", "Cerdas Games")
				.putExtra("RATING_GAME", 3.5f).putExtra("PRICE_GAME", "Free")
				.putExtra("ICON_GAME", server.getBaseUrl() + "img/icon3.png");
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		assertEquals("Kuis Pintar", text(download, R.id.game_name));
		assertEquals("Cerdas Games", text(download, R.id.companyPackage));
		assertEquals("Free", text(download, R.id.pricePackage));
		assertEquals(3.5f, ((RatingBar) download.findViewById(R.id.ratingBar)).getRating(), 0);
		ImageView icon = (ImageView) download.findViewById(R.id.image);
		waitUntil(() -> icon.getDrawable().getIntrinsicWidth() == 8);

		// the download thread reports to activityHandler; its messages are shown one by one
		View button = download.findViewById(R.id.btn_download);
		button.performClick();
		// ThreadManager keys download threads by the game id as a string, so game 3 is "3".
		Thread downloader = ThreadManager.getInstance().getTask("3");
		// join waits at most 10 s. The assertFalse check then tells a finished thread apart from a
		// timeout.
		downloader.join(10000);
		assertFalse(downloader.isAlive());
		List<String> shown = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Tasks run one at a time so that every intermediate status is seen. A single idle() call
		// would run them all and leave only the last status visible.
		while (!looper.isIdle()) {
			looper.runOneTask();
			// " (busy)" is appended while the button is disabled, so the recorded status also
			// captures the button state.
			String status = text(download, R.id.statusupdate) + (button.isEnabled() ? "" : " (busy)");
			// Only changes are recorded. The comparison starts against an empty string, so an
			// initially blank status is never added.
			if (!status.equals(shown.isEmpty() ? "" : shown.get(shown.size() - 1)))
				shown.add(status);
		}
		assertEquals(Arrays.asList("Connecting... (busy)", "Downloading 3 (busy)", "Download finished: 3"), shown);
		// The server's content for game 3 is written to MuzikMuzik/3 under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "MuzikMuzik/3");
		assertEquals("com.example.kuispintar 1.0", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// Once the download finishes, the activity asks the system to view the downloaded file.
		Intent open = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
	}

	@Test
	public void reviewListsTheServersReviewsOfTheApp() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), review.class).putExtra("ID", 1);
		review reviews = Robolectric.buildActivity(review.class, intent).setup().get();
		AdapterView<?> list = ((PullToRefreshListView) reviews.findViewById(R.id.review_list)).getRefreshableView();
		// The test waits until both review rows are present before comparing them.
		waitUntil(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("Sari Dewi|2014-03-02|5.0|Seru, grafiknya bagus.",
				"Joko Prasetyo|2014-03-10|4.0|Kadang agak lambat."), rows(list));

		// pulling down asks again, and the answer's rows replace those shown
		PullToRefreshListView pull = (PullToRefreshListView) reviews.findViewById(R.id.review_list);
		// All the touch events share this down time and event time. Only their positions change.
		long t = SystemClock.uptimeMillis();
		// The drag presses at y=10, then moves in 50 px steps from 60 to 960 (19 moves), then
		// releases at 1000. That is far enough past the pull threshold to start a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1000; y += 50)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		// Checking isRefreshing right after the release proves that the gesture triggered a
		// refresh.
		assertTrue(pull.isRefreshing());
		waitUntil(() -> !pull.isRefreshing());
		// Still two rows and not four, so the new answer replaced the old rows instead of being
		// appended.
		assertEquals(2, rows(list).size());
	}

	@Test
	public void imageViewerLoadsItsUrl() {
		String url = server.getBaseUrl() + "img/banner1.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class).putExtra("url", url);
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
		// Robolectric's WebView shadow records the last url passed to loadUrl.
		assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The review rows as "name|date|rating|comment". */
	private static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Passing a null convertView builds a fresh row each time. Any row without a
			// nameCommentator view is skipped, so only review rows are counted.
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.nameCommentator) != null)
				rows.add(text(row, R.id.nameCommentator) + "|" + text(row, R.id.commentDate) + "|"
						+ ((RatingBar) row.findViewById(R.id.ratingComment)).getRating() + "|" + text(row, R.id.comment));
		}
		return rows;
	}

	private static String text(Activity activity, int id) {
		// The cast throws ClassCastException if the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
