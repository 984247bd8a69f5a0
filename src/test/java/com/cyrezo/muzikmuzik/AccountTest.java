/*
 * Robolectric tests that drive the login, register and LoginActivity2 screens against the server
 * from AppTestCase. They check stored preferences, started activities and toasts. Server answers
 * come back asynchronously, so each step after a click or launch waits with waitUntil for a
 * visible effect before asserting. Expected names, photos and coin counts are those of the
 * server's test accounts.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.main.LoginActivity;
import com.cyrezo.muzikmuzik.main.LoginActivity2;
import com.cyrezo.muzikmuzik.main.RegisterActivity;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stored login, registering, LoginActivity2 and logging out. */
public class AccountTest extends AppTestCase {

	/**
	 * Built on the test application's context. The tests read through it what the activities
	 * stored.
	 */
	private final SharedPreferenceAPI prefs = new SharedPreferenceAPI(RuntimeEnvironment.getApplication());

	@Test
	public void storedLoginLogsInThroughTheServerAtOnce() throws Exception {
		// Sets up an earlier login, with login flag 1 plus a stored username and key.
		// LoginActivity then logs in at once without any input.
		prefs.setSharedPreferenceInt("login", 1);
		prefs.setSharedPreferenceString("username", "rina");
		prefs.setSharedPreferenceString("key", "rina123");

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// point reads -1 until the server's answer is stored, so this waits for the login to
		// finish. The value stored then is 0.
		waitUntil(() -> prefs.getSharedPreferenceInt("point") != -1);

		// getNextStartedActivity takes the intent off the queue, so each started intent can be
		// read once.
		assertEquals(GameStoreTabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Rina Lestari", prefs.getSharedPreferenceString("username_menu"));
		assertTrue(prefs.getSharedPreferenceString("display_menu").endsWith("img/photo2.png"));
		assertEquals(5, prefs.getSharedPreferenceInt("coin"));
		assertEquals(0, prefs.getSharedPreferenceInt("point"));
		assertEquals(1, prefs.getSharedPreferenceInt("login"));
	}

	@Test
	public void registerChecksThePasswordsAndCreatesANewUsernameOnce() throws Exception {
		// The two passwords differ, so the first click is rejected before any request and the
		// toast can be asserted right away.
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.reg_username)).setText("akun_baru");
		((EditText) register.findViewById(R.id.reg_password)).setText("rahasia1");
		((EditText) register.findViewById(R.id.reg_retpassword)).setText("rahasia2");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("Password tidak sesuai", ShadowToast.getTextOfLatestToast());

		((EditText) register.findViewById(R.id.reg_retpassword)).setText("rahasia1");
		register.findViewById(R.id.btnRegister).performClick();
		// peekNextStartedActivity leaves the intent queued for the getNextStartedActivity two
		// lines down.
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("Proccess Success"));
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// The same username a second time: the server refuses it, which shows the account was
		// created exactly once.
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(() -> ShadowToast.showedToast("Proccess Abort: Username has been registered"));
	}

	@Test
	public void loginActivity2StoresTheAccountAndTheCookieThatLogOutSendsBack() throws Exception {
		final LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
		((EditText) login.findViewById(R.id.log_username)).setText("joko");
		((EditText) login.findViewById(R.id.log_pass)).setText("salah");
		// Wrong password first: the login flag stays at -1.
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> ShadowToast.showedToast("Login Incorrect"));
		assertEquals(-1, prefs.getSharedPreferenceInt("login"));

		((EditText) login.findViewById(R.id.log_pass)).setText("joko123");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(GameStoreTabs.class.getName(), main.getComponent().getClassName());
		assertEquals(1, prefs.getSharedPreferenceInt("login"));
		assertEquals("joko", prefs.getSharedPreferenceString("username"));
		assertEquals("joko123", prefs.getSharedPreferenceString("key"));
		assertEquals("Joko Prasetyo", prefs.getSharedPreferenceString("username_menu"));
		assertTrue(prefs.getSharedPreferenceString("display_menu").endsWith("img/photo1.png"));
		assertEquals(0, prefs.getSharedPreferenceInt("coin"));

		// the stored cookie is the server's live session until log out sends it back
		JSONArray cookie = new JSONArray(prefs.getSharedPreferenceString("sessions")).getJSONArray(0);
		// sessions holds a JSON array of [name, value] pairs, and the first pair must be the
		// session cookie.
		assertEquals("MMSESSID", cookie.getString(0));
		// Rebuilt as a Cookie header value, name=value.
		String session = "MMSESSID=" + cookie.getString(1);
		assertEquals(1, statusOfSession(session));

		// The store starts with the very intent LoginActivity2 sent.
		final Activity store = Robolectric.buildActivity(GameStoreTabs.class, main).setup().get();
		ListView menu = (ListView) store.findViewById(R.id.list);
		// Position 7 of the sliding menu's list is log out, as the assertions after it show.
		menu.performItemClick(null, 7, 7);
		waitUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, prefs.getSharedPreferenceInt("login"));
		// -1 from the server shows the cookie no longer names a live session.
		assertEquals(-1, statusOfSession(session));

		// A second log out with the flag already -1 only toasts and starts nothing.
		menu.performItemClick(null, 7, 7);
		assertEquals("Anda tidak login cuy!!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginActivity2StartedByLauncherReturnsSuccess() throws Exception {
		// from=Launcher with aksi=LOGIN makes LoginActivity2 finish with a result instead of
		// opening the store.
		Intent fromLauncher = new Intent(RuntimeEnvironment.getApplication(), LoginActivity2.class)
				.putExtra("from", "Launcher").putExtra("aksi", "LOGIN");
		final LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, fromLauncher).setup().get();
		((EditText) login.findViewById(R.id.log_username)).setText("joko");
		((EditText) login.findViewById(R.id.log_pass)).setText("joko123");
		login.findViewById(R.id.btnLogin).performClick();
		// Polls until finish() has been called, and only then checks the result.
		waitUntil(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("RESULT"));
		assertEquals("joko", shadowOf(login).getResultIntent().getStringExtra("USERNAME"));
	}

	/** The status getCoinSell gives a request that carries only this cookie: 1 for a live session. */
	private static int statusOfSession(String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl()
				+ "gc_dev/index.php/gcv1_0/getCoinSell").openConnection();
		// Sent as the only cookie, so the status answers for that session alone.
		conn.setRequestProperty("Cookie", cookie);
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("status");
		}
	}
}
