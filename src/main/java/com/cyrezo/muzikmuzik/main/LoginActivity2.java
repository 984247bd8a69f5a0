/*
 * Login screen that can also be started by another activity to log in and hand the profile back as
 * an activity result. It animates in a credential form, or, when the stored "login" flag is 1,
 * holds the header and sends the login request again at once. doRequest builds the DATA and Cookie
 * headers and starts an asynchronous GET. connectionToServer.customMethod saves any returned
 * cookies as the "sessions" preference that later requests replay, checks for status 10 and a
 * matching username, and stores the profile. It then returns the result through kembaliKeLauncher
 * or opens GameStoreTabs, depending on how the screen was started.
 */
package com.cyrezo.muzikmuzik.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends BaseActivity {

	private int ID = -1;
	private SharedPreferenceAPI preferenceAPI;
	private ProgressDialog dialog;

	private static Context mContext;

	private String username = "null";
	private String pass = "null";
	private String displayName = "";
	private String photoUrl = "";
	private int COIN = -1;

	/**
	 * True only when the starting intent's "from" extra is "Launcher". It decides whether a
	 * successful login finishes with a result or opens GameStoreTabs.
	 */
	private boolean is_From_Launcher = false;
	/**
	 * Copied from the "aksi" extra and returned unchanged under the ACTION key.
	 */
	private String aksi = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extras or the "from" value are missing, an exception is thrown inside the try and
		// the screen stays in normal mode.
		try{
			Bundle b = getIntent().getExtras();
			String __from = b.getString("from");
			if (__from.equals("Launcher")) {
				is_From_Launcher = true;
				aksi = b.getString("aksi");
			}
		} catch (Exception err) {
			is_From_Launcher = false;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		TextView usernamet=(TextView) findViewById(R.id.username);
		TextView passwordt=(TextView) findViewById(R.id.password);
		TextView registert=(TextView) findViewById(R.id.link_to_register);
		Button loginBtn=(Button)findViewById(R.id.btnLogin);
		
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Roboto_Bold.ttf");
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/Roboto_Regular.ttf");
		
		usernamet.setTypeface(type);
		passwordt.setTypeface(type);
		registert.setTypeface(type2);
		loginBtn.setTypeface(type);

		mContext = getApplicationContext();

		final View header = findViewById(R.id.header);
		// The header stays 150 px down for the first half of the 5 s, then slides up to 0. The
		// form fades in over 2 s after that.
		ObjectAnimator headerSlideIn = ObjectAnimator.ofFloat(header, "translationY",
		150, 150, 150, 75, 0).setDuration(5000);

		ObjectAnimator headerHold = ObjectAnimator.ofFloat(header, "translationY",
		150, 150, 150, 150, 150).setDuration(5000);

		final View login = findViewById(R.id.login);
		ObjectAnimator loginFadeIn = ObjectAnimator.ofFloat(login, "alpha", 0, 1)
				.setDuration(2000);
		// Kept invisible until the slide-in's end listener shows it, because the alpha animation
		// does not change visibility.
		login.setVisibility(View.INVISIBLE);

		AnimatorListener animatorListener = new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				login.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		};

		AnimatorListener animatorListener2 = new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Intent mainIntent = new Intent(LoginActivity2.this,
						GameStoreTabs.class);
				LoginActivity2.this.startActivity(mainIntent);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		};

		preferenceAPI = new SharedPreferenceAPI(LoginActivity2.this);

		// A stored flag of 1 skips the form and logs in again with username and pass still "null",
		// so the header comes from createDataHeader.
		if (preferenceAPI.getSharedPreferenceInt("login") != 1) {
			AnimatorSet aset = new AnimatorSet();
			headerSlideIn.addListener(animatorListener);

			aset.play(headerSlideIn);
			aset.play(loginFadeIn).after(headerSlideIn);

			aset.start();
		} else {
			AnimatorSet aset2 = new AnimatorSet();
			aset2.play(headerHold);
			aset2.start();
			doRequest("login");
			dialog = new ProgressDialog(mContext);
		}
		
		Button loginButton = (Button) findViewById(R.id.btnLogin);
		TextView registerScreen = (TextView) findViewById(R.id.link_to_register);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText _username = (EditText) findViewById(R.id.log_username);
				EditText _password = (EditText) findViewById(R.id.log_pass);

				username = _username.getText().toString();
				pass = _password.getText().toString();

				// The flag is left unchanged here; only the reply handler sets it to 1 or -1.
				if (preferenceAPI.getSharedPreferenceInt("login") != 1) {

					if (username.equals("") || pass.equals("")) {
						Toast.makeText(getApplicationContext(),
								"Tidak Lengkap", Toast.LENGTH_SHORT).show();
					} else {
						
						doRequest("login");
						// Saved before the reply arrives because customMethod accepts the reply
						// only if its USERNAME equals this stored value.
						preferenceAPI.setSharedPreferenceString(
								"username", username);

						dialog = ProgressDialog.show(LoginActivity2.this, "",
								"Loading...");
						
					}
				} else {
					Toast.makeText(mContext, "Anda lagi login cuy!!!!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Listening to register new account link
		registerScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to Register screen
				Intent i = new Intent(getApplicationContext(),
						RegisterActivity.class);
				startActivity(i);
			}
		});

	}

	/**
	 * Sends the login GET to BASE_URL + PRIMARY_PATH + what; for example, what = "login" appends
	 * "login". The reply is handled in connectionToServer.customMethod.
	 */
	private void doRequest(String what) {

		String dataHeader = "";
		if ((!username.equals("null")) && (!pass.equals("null"))) {
			dataHeader = createDataHeaderFromUser(username, pass);
		} else {
			dataHeader = createDataHeader(mContext);
		}

		String path = LINK.BASE_URL + LINK.PRIMARY_PATH
				+ what;

		Uri uriAPI = Uri.parse(path);

		Bundle paramsAPI = new Bundle();

		Bundle headerAPI = new Bundle();
		headerAPI.putString("DATA", dataHeader);
		
		// Replays the saved sessions. Each element of the stored JSON array is parsed as [name,
		// value], so [["a","1"]] gives "a=1;". Shorter entries are skipped, and any parse error
		// drops the Cookie header.
		String _sessions = preferenceAPI.getSharedPreferenceString(
				"sessions");
		String cookie = "";
		if (!_sessions.equals("")) {
			try {
				JSONArray arrSession = new JSONArray(_sessions);
				for (int i = 0; i < arrSession.length(); i++) {
					JSONArray data = new JSONArray(arrSession.getString(i));
					if (data.length() >= 2) {
						cookie = cookie + data.getString(0) + "="
								+ data.getString(1) + ";";
					}
				}
				if (!cookie.equals(""))
					headerAPI.putString("Cookie", cookie);
			} catch (JSONException e) {
				// malformed stored sessions are ignored
			}
		}

		RESTLoaderAsycn serverConnection = new connectionToServer(
				mContext, "GET", "", uriAPI, new Bundle(), headerAPI);
		serverConnection.execute(paramsAPI);

	}

	private class connectionToServer extends RESTLoaderAsycn {

		private String Result = "";

		public connectionToServer(Context c, String verb, String myPath,
				Uri uri, Bundle paramsAttached, Bundle headerAttached) {
			super(c, verb, myPath, uri, paramsAttached, headerAttached);
		}

		@Override
		public void customMethod(RESTResponse response) {

			int code = response.getCode();
			String strResult = response.getData();

			// Only HTTP 200 keeps the body. Other codes take the failure branch, which dismisses
			// the dialog and clears the login flag.
			if (code == 200 && (!response.equals(""))) {
				Result = strResult;
			} else {
				Result = "";
			}

			if (!Result.equals("")) {
				// Cookies from this reply replace the stored sessions only when non-empty, so a
				// reply without cookies keeps the previous ones for the next request.
				String cookies = this.getStringCookies();
				if(!cookies.equals(""))
					preferenceAPI.setSharedPreferenceString("sessions", cookies);
				try {
					JSONObject objStatus = new JSONObject(Result);
					int hasilStatus = objStatus.getInt("status");
					// Status 10 means success. The flag is set to 1 before the username check,
					// which resets it to -1 on a mismatch.
					if (hasilStatus == 10) {
						preferenceAPI.setSharedPreferenceInt("login",
								1);
						JSONObject customer = new JSONObject(
								objStatus.getString("customer"));

						String user = customer.getString("USERNAME");
						if (user
								.equals(preferenceAPI
										.getSharedPreferenceString("username"))) {
							ID = customer.getInt("ID_CUSTOMER");
							displayName = customer.getString("DISPLAY_NAME");
							photoUrl = customer.getString("PHOTO");
							COIN = customer.getInt("COIN");
							
							// Credentials are saved when at least one was typed. On the automatic
							// login both are "null", so the stored ones stay.
							if ((!username.equals("null"))
									|| (!pass.equals("null"))) {
								preferenceAPI.setSharedPreferenceString(
										"username", username);
								preferenceAPI.setSharedPreferenceString("key",
										pass);
							}
							
							preferenceAPI.setSharedPreferenceString(
									"display_menu", photoUrl);
							preferenceAPI.setSharedPreferenceString(
									"username_menu", displayName);
							preferenceAPI.setSharedPreferenceInt("coin",
									COIN);

							// When started from the launcher, the profile goes back as a result
							// and this activity finishes instead of opening the main tabs.
							if(is_From_Launcher){
								kembaliKeLauncher("success");
							} else {
								//MAIN MENU
								Intent mainIntent = new Intent(LoginActivity2.this,
										GameStoreTabs.class);
								LoginActivity2.this.startActivity(mainIntent);
							}
							
							
						} else {
							preferenceAPI.setSharedPreferenceInt("login",
									-1);
						}

					} else {
						Toast.makeText(mContext, "Login Incorrect",
								Toast.LENGTH_SHORT).show();

						preferenceAPI.setSharedPreferenceInt("login",
								-1);

					}

				} catch (JSONException e) {

					// Invalid JSON, or a missing status, customer or customer field, lands here
					// and clears the flag, even after it was set to 1 above.
					preferenceAPI.setSharedPreferenceInt("login",
							-1);

				}

				Bundle messageBundle = new Bundle();
				messageBundle.putString("result", Result);
				// Dismissed on every non-empty reply, as on the failure branch, so dialog must be
				// assigned before the response arrives.
				dialog.dismiss();

			}

			else {

				dialog.dismiss();

				preferenceAPI.setSharedPreferenceInt("login",
						-1);

			}
			
			

		}

	}
	
	/**
	 * Returns RESULT_OK with the action, the given result string and the profile fields, then
	 * finishes. It does nothing if the activity is already finishing or was not started with
	 * "from" set to "Launcher".
	 */
	private void kembaliKeLauncher(String RESULT) {
		if ((!this.isFinishing()) && (is_From_Launcher)) {
			Bundle b = new Bundle();
			b.putString("ACTION", aksi);
			b.putString("RESULT", RESULT);
			b.putString("USERNAME", username);
			b.putString("DISPLAY_NAME", displayName);
			b.putString("PHOTO", photoUrl);
			b.putInt("COIN", COIN);

			Intent intent = new Intent();
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			
			finish();
		}
	}
	
}
