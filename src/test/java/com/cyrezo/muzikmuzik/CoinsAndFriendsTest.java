/*
 * Drives the coin and friend screens against the test server while acting as a logged-in user. The
 * @Before method writes the login flag, username and key into shared preferences, and the tests
 * seed GameCenterDatabase with friends, build the activities, and click through popups and dialogs
 * while waiting for the server's answers. The nested Contacts provider supplies one phone number
 * for adding a friend from the device's contacts. Helpers find the buy button that sits next to a
 * price label, open popup items by index and read friend display names.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrezo.muzikmuzik.main.MyCoinTabs;
import com.cyrezo.muzikmuzik.main.MyFriendProfile;
import com.cyrezo.muzikmuzik.main.MyFriendTabs;
import com.cyrezo.muzikmuzik.object.FriendsItemObject;
import com.cyrezo.muzikmuzik.utils.GameCenterDatabase;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoinsAndFriendsTest extends AppTestCase {

	private Context context;

	@Before
	public void logIn() {
		context = RuntimeEnvironment.getApplication();
		// The stored login is budi's by default; a test can overwrite it with logInAs.
		logInAs("budi", "budi123");
	}

	private void logInAs(String user, String key) {
		SharedPreferenceAPI prefs = new SharedPreferenceAPI(context);
		prefs.setSharedPreferenceInt("login", 1);
		prefs.setSharedPreferenceString("username", user);
		prefs.setSharedPreferenceString("key", key);
	}

	@Test
	public void coinPackagesAreShownAndBuyAndGiftGoToTheServer() throws Exception {
		// Clearing the friends first leaves exactly the one friend added next, which the gift
		// list's count of 1 relies on.
		GameCenterDatabase.getInstance(context).deleteAllFriends();
		GameCenterDatabase.getInstance(context).addFriends("sari", "Sari Dewi", "081200000002", "");
		final MyCoinTabs activity = Robolectric.buildActivity(MyCoinTabs.class).setup().get();
		final TextView total = (TextView) activity.findViewById(R.id.textLabel);
		// A total of 50 is budi's coin count as answered by the server.
		waitUntil(() -> total.getText().toString().equals("Total Koin : 50"));
		assertEquals("Paket A (HK$ 10)", text(activity, R.id.title_0));
		assertEquals("10 Koin", text(activity, R.id.harga_0));
		assertEquals("Paket B (HK$ 20)", text(activity, R.id.title_1));
		assertEquals("25 Koin", text(activity, R.id.harga_1));
		assertEquals("Paket C (HK$ 40)", text(activity, R.id.title_2));
		assertEquals("60 Koin", text(activity, R.id.harga_2));

		// Buy on Paket A: unpaid, the total buyCoin answers is the one the user had
		total.setText("");
		View buyA = buttonAfter(activity, R.id.harga_0);
		buyA.performClick();
		// Item 0 of the package popup is Buy and item 1 is Gift.
		popupItem(0).performClick();
		waitUntil(() -> total.getText().toString().equals("Total Koin : 50"));

		// Gift: the friends of the local database; tapping one sends its coins
		buyA.performClick();
		popupItem(1).performClick();
		AlertDialog gift = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView friends = (ListView) gift.findViewById(R.id.gift_list);
		assertEquals(1, friends.getAdapter().getCount());
		// Each gift entry reads as the friend's name, a newline, then the phone number in
		// parentheses.
		assertEquals("Sari Dewi\n(081200000002)", friends.getAdapter().getItem(0));
		// performItemClick accepts a null view; position 0 selects Sari Dewi.
		friends.performItemClick(null, 0, 0);
		final Dialog sending = ShadowDialog.getLatestDialog();
		// The latest dialog must be a new one, the sending dialog. Its closing in the next line
		// shows that the server answered.
		assertNotSame(gift, sending);
		waitUntil(() -> !sending.isShowing());
	}

	@Test
	public void friendsAreListedFilteredAddedAndOpened() throws Exception {
		// This test runs as joko instead of budi.
		logInAs("joko", "joko123");
		GameCenterDatabase.getInstance(context).deleteAllFriends();
		GameCenterDatabase.getInstance(context).addFriends("dewi", "Dewi Ayu", "081299999999", "");
		// The Contacts provider is registered under the contacts authority, so the app's query for
		// contacts reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MyFriendTabs activity = Robolectric.buildActivity(MyFriendTabs.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_friends);
		// Only the friend seeded in the database is listed at first.
		assertEquals("[Dewi Ayu]", names(list));

		// Way 2 is by username. An unknown name leaves the list unchanged and shows a toast.
		addFriend(activity, 2, "nobody");
		waitUntil(() -> "User does not exist".equals(ShadowToast.getTextOfLatestToast()));
		addFriend(activity, 2, "rina");
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Way 1 is by phone number. 081200000002 adds Sari Dewi, as the full list shows later.
		addFriend(activity, 1, "081200000002");
		waitUntil(() -> list.getAdapter().getCount() == 3);

		EditText filter = (EditText) activity.findViewById(R.id.search_box);
		filter.setText("ri");
		// Only Rina Lestari remains, although "Sari Dewi" also contains "ri", so the filter does
		// not match any substring of the display name.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("[Rina Lestari]", names(list));
		list.performItemClick(null, 0, 0);
		assertEquals(MyFriendProfile.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a friend added while the list is filtered stays once the filter is cleared
		addFriend(activity, 0, null);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		filter.setText("");
		// Clearing the filter shows all four friends, including the one added while filtered.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("[Dewi Ayu, Rina Lestari, Sari Dewi, Budi Santoso]", names(list));

		// the added friends are kept in the local database
		MyFriendTabs again = Robolectric.buildActivity(MyFriendTabs.class).setup().get();
		assertEquals("[Dewi Ayu, Rina Lestari, Sari Dewi, Budi Santoso]",
				names((ListView) again.findViewById(R.id.list_friends)));

		// the server no longer knows the login: the screen says so and closes, the app stays
		logInAs("joko", "wrong");
		addFriend(again, 1, "081200000002");
		waitUntil(() -> "You are not log in, please login first".equals(ShadowToast.getTextOfLatestToast()));
		// isFinishing shows that the friend screen closed itself after the rejection.
		assertTrue(again.isFinishing());
	}

	/** Add Friends: 0 contacts, 1 phone number, 2 username (typed into the next dialog). */
	private static void addFriend(Activity activity, int way, String typed) {
		activity.findViewById(R.id.buttonAddFriends).performClick();
		// The first dialog lists the ways to add a friend, and the item at index way is chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		// typed is null only for the contacts way, which opens no entry dialog.
		if (typed != null) {
			AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) entry.findViewById(R.id.edittext_dialog)).setText(typed);
			entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	private static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((FriendsItemObject) list.getAdapter().getItem(i)).getDisplay());
		// List.toString joins the names as "[a, b]", which makes whole lists easy to compare.
		return names.toString();
	}

	/** The device's contacts: one phone number, Budi's, saved with dashes. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			cursor.addRow(new Object[] { "0812-0000-0001" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void friendProfileShowsItsLayoutAndSearchShowsTheText() {
		MyFriendProfile activity = Robolectric.buildActivity(MyFriendProfile.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
		View bar = activity.getWindow().getDecorView();
		// Clicking the decor view's child with id 1 brings up the editsearch field that the next
		// line finds.
		bar.findViewById(1).performClick();
		EditText search = (EditText) bar.findViewById(R.id.editsearch);
		search.setText("sari");
		// Sending the search editor action makes the screen toast the typed text.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("sari", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View buttonAfter(Activity activity, int id) {
		View label = activity.findViewById(id);
		ViewGroup parent = (ViewGroup) label.getParent();
		// Returns the label's next sibling in its parent. If the label is the last child,
		// getChildAt returns null.
		return parent.getChildAt(parent.indexOfChild(label) + 1);
	}

	private static View popupItem(int index) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting that the popup is showing makes a missed click fail here instead of later on a
		// missing item.
		assertTrue(popup.isShowing());
		return ((ViewGroup) popup.getContentView()).getChildAt(index);
	}
}
