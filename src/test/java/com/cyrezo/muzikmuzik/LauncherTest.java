/*
 * Plays the part of a game that starts Launcher for a result. Each test sets this device's
 * subscriber id and SIM serial, builds a Launcher intent with an AKSI action plus the matching ids
 * and user, and reads the RESULT JSON once Launcher finishes. When Launcher starts LoginActivity2,
 * the login helper builds that activity and feeds its answer back to Launcher. A canceled result
 * carries RESULT -1. Covered cases include buying with a Yes/No question, friend and ranking
 * lists, level and point updates, and mismatched SIM or user.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.cyrezo.muzikmuzik.main.Launcher;
import com.cyrezo.muzikmuzik.main.LoginActivity2;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Games call Launcher for a result; the tests play the game's part. */
public class LauncherTest extends AppTestCase {
	/**
	 * These values are set on the TelephonyManager shadow and also sent as the game's IMSI and
	 * SIMSN extras. Launcher cancels when the two differ.
	 */
	private static final String IMSI = "510100000000001", SIMSN = "8962100000000000001";
	private Context context;

	@Before
	public void deviceOfBudi() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimSerialNumber(SIMSN);
	}

	/**
	 * This stored login matches the USERNAME extra in game(). Without it, Launcher goes through
	 * LoginActivity2.
	 */
	private void storedLogin() {
		SharedPreferenceAPI prefs = new SharedPreferenceAPI(context);
		prefs.setSharedPreferenceInt("login", 1);
		prefs.setSharedPreferenceString("username", "budi");
		prefs.setSharedPreferenceString("key", "budi123");
	}

	/** The game's intent: its AKSI and ID_GAME, this device's SIM, user budi, and the action's own extras. */
	private Intent game(String aksi, String idGame) {
		return new Intent(context, Launcher.class).putExtra("AKSI", aksi).putExtra("ID_GAME", idGame)
				.putExtra("IMSI", IMSI).putExtra("SIMSN", SIMSN).putExtra("USERNAME", "budi");
	}

	private static Launcher start(Intent intent) {
		return Robolectric.buildActivity(Launcher.class, intent).setup().get();
	}

	/** Waits for Launcher to finish, checks RESULT_OK and gives its RESULT JSON. */
	private static JSONObject result(Launcher launcher) throws Exception {
		// A method reference serves as the waitUntil condition.
		waitUntil(launcher::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
		return new JSONObject(shadowOf(launcher).getResultIntent().getStringExtra("RESULT"));
	}

	private static JSONObject result(Intent intent) throws Exception {
		return result(start(intent));
	}

	private static void assertCanceled(Launcher launcher) throws Exception {
		waitUntil(launcher::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(launcher).getResultCode());
		// getIntExtra defaults to 0, so -1 proves that Launcher set RESULT on cancel.
		assertEquals(-1, shadowOf(launcher).getResultIntent().getIntExtra("RESULT", 0));
	}

	/** Runs the LoginActivity2 that Launcher started and hands its answer back to Launcher. */
	private static Intent login(Launcher launcher, String typedUser, String typedPassword) throws Exception {
		// Robolectric only records the LoginActivity2 that Launcher starts. The helper builds it,
		// optionally types and submits credentials, waits for it to finish, then passes its result
		// intent back to Launcher.
		waitUntil(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(LoginActivity2.class.getName(), started.intent.getComponent().getClassName());
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, started.intent).setup().get();
		// A null typedUser relies on the stored login; LoginActivity2 then finishes without any
		// input.
		if (typedUser != null) {
			((EditText) login.findViewById(R.id.log_username)).setText(typedUser);
			((EditText) login.findViewById(R.id.log_pass)).setText(typedPassword);
			login.findViewById(R.id.btnLogin).performClick();
		}
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent answer = shadowOf(login).getResultIntent();
		shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, answer);
		return answer;
	}

	@Test
	public void loginGoesThroughLoginActivity2AndGivesLevelAndPointsInThatGame() throws Exception {
		storedLogin();
		Launcher launcher = start(game("LOGIN", "1"));
		login(launcher, null, null);

		JSONObject r = result(launcher);
		assertEquals("SUCCESS", r.getString("STATUS"));
		assertEquals("budi", r.getString("USERNAME"));
		assertEquals("Budi Santoso", r.getString("DISPLAY_NAME"));
		assertEquals(5, r.getInt("LEVEL"));
		assertEquals(300, r.getInt("POIN"));
	}

	@Test
	public void notLoggedInCekCoinLogsInAndCarriesOn() throws Exception {
		Launcher launcher = start(game("CEKCOIN", "1"));
		Intent loggedIn = login(launcher, "budi", "budi123");

		JSONObject r = result(launcher);
		assertEquals("SUCCESS", r.getString("STATUS"));
		// The coin count in Launcher's answer must equal the one LoginActivity2 returned when it
		// logged in.
		assertEquals(loggedIn.getIntExtra("COIN", -1), r.getInt("COIN"));
		assertEquals(5, r.getInt("LEVEL"));
		assertEquals(300, r.getInt("POIN"));
	}

	@Test
	public void buyComponentAsksFirstThenChargesOrCancels() throws Exception {
		storedLogin();
		Intent buyNitro = game("BUYCOMPONENT", "1").putExtra("ID_ITEM", "1");

		Launcher unpaid = start(buyNitro);
		AlertDialog ask = askToBuy();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Nitro"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server is not paying here; AppTestCase's @After method turns paying off after each
		// test, so the charge fails.
		assertEquals("FAIL_CHARGE", result(unpaid).getString("RESULT_CHARGING"));

		server.setPaying(true);
		Launcher paid = start(buyNitro);
		askToBuy().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("SUCCESS", result(paid).getString("RESULT_CHARGING"));

		// Answering No to the question cancels Launcher.
		Launcher no = start(buyNitro);
		askToBuy().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertCanceled(no);

		// another user's game is canceled and not asked
		assertCanceled(start(buyNitro.putExtra("USERNAME", "sari")));
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// No new question may appear for another user. The latest dialog is still the last
		// question answered, or a progress dialog.
		assertTrue(latest == lastAsk || latest instanceof ProgressDialog);
	}

	/**
	 * lastAsk holds the last question returned, so askToBuy can wait for a newer one.
	 */
	private AlertDialog lastAsk;

	/** The next Yes/No question, shown once the server has named the item and its price. */
	private AlertDialog askToBuy() throws Exception {
		// ProgressDialog extends AlertDialog, so progress dialogs are excluded to wait for the
		// actual Yes/No question.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != lastAsk
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		lastAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lastAsk.isShowing());
		return lastAsk;
	}

	@Test
	public void listsAndAddsFriendsWithTheirStandingInTheGame() throws Exception {
		storedLogin();
		JSONArray friends = result(game("LISTFRIENDS", "1")).getJSONArray("LIST_FRIENDS");
		JSONObject sari = null;
		for (int i = 0; i < friends.length(); i++)
			if (friends.getJSONObject(i).getString("USERNAME").equals("sari"))
				sari = friends.getJSONObject(i);
		// LEVEL and POIN come back as strings. If sari is missing, sari stays null and this line
		// throws.
		assertEquals("7", sari.getString("LEVEL"));
		assertEquals("250", sari.getString("POIN"));

		JSONObject joko = result(game("ADDFRIEND", "1").putExtra("FRIEND_USERNAME", "joko")).getJSONObject("FRIEND");
		assertEquals("joko", joko.getString("USERNAME"));
		assertEquals("3", joko.getString("LEVEL"));
		// An unknown friend username yields STATUS DATA_NOT_FOUND instead of a FRIEND object.
		assertEquals("DATA_NOT_FOUND",
				result(game("ADDFRIEND", "1").putExtra("FRIEND_USERNAME", "nobody")).getString("STATUS"));
	}

	@Test
	public void setsLevelAndPointsAndAddsPointsUp() throws Exception {
		storedLogin();
		// a game that leaves the value out is finished at once, with no result
		Launcher noLevel = start(game("UPDATELEVEL", "2"));
		assertTrue(noLevel.isFinishing());
		assertNull(shadowOf(noLevel).getResultIntent());
		assertEquals(9, result(game("UPDATELEVEL", "2").putExtra("LEVEL", 9)).getInt("LEVEL"));
		assertEquals(100, result(game("UPDATEPOIN", "2").putExtra("POIN", 100)).getInt("POIN"));
		// ADDPOIN adds to the points kept by the server: 100 + 15 = 115, then 115 + 15 = 130 on
		// the next launch.
		assertEquals(115, result(game("ADDPOIN", "2").putExtra("POIN", 15)).getInt("POIN"));
		assertEquals(130, result(game("ADDPOIN", "2").putExtra("POIN", 15)).getInt("POIN"));
	}

	@Test
	public void listsTheTopPlayersByLevelAndByPoints() throws Exception {
		storedLogin();
		// JUM limits the ranking to 2 users, ordered with sari before budi by level.
		JSONArray byLevel = result(game("LISTUSERLEVEL", "1").putExtra("JUM", 2)).getJSONArray("LIST_USERS");
		assertEquals(2, byLevel.length());
		assertEquals("sari", byLevel.getJSONObject(0).getString("USERNAME"));
		assertEquals("budi", byLevel.getJSONObject(1).getString("USERNAME"));
		JSONArray byPoin = result(game("LISTUSERPOIN", "1").putExtra("JUM", 2)).getJSONArray("LIST_USERS");
		assertEquals(2, byPoin.length());
		assertEquals("joko", byPoin.getJSONObject(0).getString("USERNAME"));
		assertEquals("400", byPoin.getJSONObject(0).getString("POIN"));
	}

	@Test
	public void anotherSimOrUserIsCanceledAndAnUnknownActionFinishes() throws Exception {
		storedLogin();
		// Each of the three lines changes one value, the subscriber id, the SIM serial or the
		// user, and each change alone cancels.
		assertCanceled(start(game("CEKCOIN", "1").putExtra("IMSI", "510100000000002")));
		assertCanceled(start(game("CEKCOIN", "1").putExtra("SIMSN", "8962100000000000002")));
		assertCanceled(start(game("CEKCOIN", "1").putExtra("USERNAME", "sari")));

		// An action Launcher does not know finishes it without a result.
		Launcher unknown = start(game("TERBANG", "1"));
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getResultIntent());
	}
}
