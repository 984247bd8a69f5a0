/*
 * Registration screen that checks its three fields locally, then sends "register/<username>" as a
 * GET. The credentials go in a DATA header built by createDataHeaderFromUser, and stored session
 * cookies go in a Cookie header. connectionToServer handles the JSON reply: status 10 opens
 * LoginActivity, other known statuses toast a message, and a failed or empty reply sets the
 * "login" preference to -1. customMethod dismisses the progress dialog shown after the request
 * starts.
 */
package com.cyrezo.muzikmuzik.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private EditText eUsername = null;
	private EditText ePassword = null;
	private EditText eRePassword = null;
	/**
	 * These are overwritten in the click handler before doRequest reads them for the DATA header.
	 */
	private String username = "null";
	private String password = "null";
	
	private Context mContext;
	private SharedPreferenceAPI preferenceAPI;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		
		Button buttonRegister = (Button) findViewById(R.id.btnRegister);
		TextView loginScreen = (TextView) findViewById(R.id.link_to_login);

		eUsername = (EditText) findViewById(R.id.reg_username);
		ePassword = (EditText) findViewById(R.id.reg_password);
		eRePassword = (EditText) findViewById(R.id.reg_retpassword);
		
		
		mContext = getApplicationContext();
		preferenceAPI = new SharedPreferenceAPI(mContext);
		
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				username = eUsername.getText().toString();
				password = ePassword.getText().toString();
				String rpassword = eRePassword.getText().toString();
				// All three fields must be non-empty before the two passwords are compared for
				// equality.
				if (!username.equals("") && !password.equals("")
						&& !rpassword.equals("")) {
					if (!password.equals(rpassword)) {
						Toast.makeText(getApplicationContext(),
								"Password tidak sesuai",
								Toast.LENGTH_SHORT).show();
					} else {
						// Registration is sent only when the "login" preference is not 1;
						// otherwise a toast is shown instead.
						if (preferenceAPI.getSharedPreferenceInt("login")!=1) {
							doRequest("register/" + username, 0);
							// customMethod calls dialog.dismiss(), so this field must be assigned
							// by the time the response is handled.
							dialog = ProgressDialog.show(RegisterActivity.this, "",
									"Loading");
						}else {
							Toast.makeText(mContext,
									"Anda lagi login cuy!!!!",
									Toast.LENGTH_SHORT).show();
						}
						
						
					}
				} else {
					Toast.makeText(getApplicationContext(), "Tidak Lengkap",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Listening to Login Screen link
		loginScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Switching to Login Screen/closing register screen
				finish();
			}
		});

	}
	private void doRequest(String param,int aksi){

		String dataHeader = createDataHeaderFromUser(username, password);
		String HTTP_URL = LINK.BASE_URL + LINK.PRIMARY_PATH+param;
		Uri uri = Uri.parse(HTTP_URL);

		Bundle headers = new Bundle();
		headers.putString("DATA", dataHeader);
		String cookies = preferenceAPI.getSharedPreferenceString("sessions");
		
		// Uses the same cookie format as the other screens. For example, ["[\"sid\",\"abc\"]"]
		// gives "sid=abc;", and a parse error leaves out the Cookie header.
		if (!cookies.equals("")){
			try {			
				String cookie = "";
				JSONArray jarray = new JSONArray(cookies);
				for (int i=0;i < jarray.length();i++){		
					JSONArray jarray2 = new JSONArray(jarray.getString(i));
					if(jarray2.length()>=2){
						cookie = cookie + jarray2.getString(0) + "=" + jarray2.getString(1) + ";";
					}
					
				}
				if(!cookie.equals("")){
					headers.putString("Cookie",cookie);
				}
			} catch (JSONException e) {

			}
		}

		// The session argument is empty, and both the params and the execute argument are empty
		// bundles.
		connectionToServer requestToServer = new connectionToServer(mContext, "GET", "", uri, new Bundle(), headers,aksi);
		requestToServer.execute(new Bundle());
	}
	/**
	 * The flag chooses how a successful body is handled; this activity issues only flag 0.
	 */
	private class connectionToServer extends RESTLoaderAsycn {
		private String Result = "";
		private int flag = -1;

		public connectionToServer(Context context, String method, String session, Uri uri,
				Bundle params, Bundle header,int flag) {
			super(context, method,session, uri, params, header);
			this.flag = flag;
		}

		@Override
		public void customMethod(RESTResponse code_data) {
			int code = code_data.getCode();
	
			String data = code_data.getData();
			Log.d("DEV", "error"+data);
			// A non-200 code or an empty body empties Result, which routes to the branch that sets
			// login to -1.
			if (code == 200 && !"".equals(data)) {
				Result = data;
				
			}else {
				Result = "";
				Toast.makeText(mContext,
						"nul\t!!!",
						Toast.LENGTH_SHORT).show();
			}
			if (!Result.equals("")) {
				if(flag==0){
					try {
						JSONObject jsonObject = new JSONObject(Result);
						// Each getInt re-reads "status". A missing key throws a JSONException that
						// is silently caught, and a status outside -1, 0, 1, 10, 11, 12, 20, 21 or
						// 22 shows no status toast.
						if(jsonObject.getInt("status")==-1){
							Toast.makeText(mContext,
									"Proccess Error:unkown, Try Again",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==0){
							Toast.makeText(mContext,
									"Proccess Abort: Username has been registered",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==1){
							Toast.makeText(mContext,
									"Proccess Error:not insert into database, Try Again",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==10){
							Toast.makeText(mContext,
									"Proccess Success",
									Toast.LENGTH_SHORT).show();
							Intent mainIntent = new Intent(RegisterActivity.this,
									LoginActivity.class);
							// LoginActivity is started without finishing this activity, so it
							// stays on the back stack.
							RegisterActivity.this.startActivity(mainIntent);
						}else if(jsonObject.getInt("status")==11){
							Toast.makeText(mContext,
									"Proccess Abort: Your SIM Card could not been registered",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==12){
							Toast.makeText(mContext,
									"Proccess Abort: Your SIM Card has been registered",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==20){
							Toast.makeText(mContext,
									"Proccess Abort: Username and password not correct",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==21){
							Toast.makeText(mContext,
									"Proccess Abort: Username not correct",
									Toast.LENGTH_SHORT).show();
						}else if(jsonObject.getInt("status")==22){
							Toast.makeText(mContext,
									"Proccess Abort: Password not correct",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						
					}
				}else if(flag==1){
					Toast.makeText(mContext,
							"1",
							Toast.LENGTH_SHORT).show();
				}else if(flag==2){
					Toast.makeText(mContext,
							"2",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext,
							"3",
							Toast.LENGTH_SHORT).show();
				}
				Bundle b = new Bundle();
				b.putString("result", Result);
				// The raw response body is toasted after any flag's handling.
				Toast.makeText(mContext,
						Result,
						Toast.LENGTH_LONG).show();
				
			}else {
				// Any failed or empty reply marks the user as not logged in.
				preferenceAPI
				.setSharedPreferenceInt("login", -1);
				Toast.makeText(mContext,
						"Exit",
						Toast.LENGTH_LONG).show();
				
			}
			// Runs on both the success and failure paths.
			dialog.dismiss();
		}
	}
}
