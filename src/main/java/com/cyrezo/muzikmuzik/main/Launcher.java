/*
 * Runs one account action that another app asks for through an AKSI extra, and returns the outcome
 * as a JSON string in the RESULT extra. The actions are login, coin check, item purchase, friend
 * list, adding a friend, level or point updates, and ranked user lists. onCreate checks the SIM
 * extras and reads the action's parameters. It then calls a request builder, which shows a
 * progress dialog, encrypts a JSON payload through cript and hands the path to doRequest;
 * doRequest sends a cookie-carrying GET through connectionToServer. customMethod picks a branch by
 * the int code: status 1 builds the result, status 0 resends once, and status -1 opens
 * LoginActivity2 once. The login result comes back to onActivityResult, which re-runs the action
 * named by its string tag. The shared COUNT field allows a single retry or re-login per launch;
 * failures end with RESULT_CANCELED or finish with no result.
 */
package com.cyrezo.muzikmuzik.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.utils.MC;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Launcher extends BaseActivity 
{
	/**
	 * Context handed to createDataHeader and to the REST loader in doRequest; it is set to this
	 * activity in onCreate.
	 */
	private Context mContext;
	/**
	 * Username read from shared preferences after a login or a successful response; checkUserName
	 * compares it with USERNAME_APPS.
	 */
	private String USERNAME;
	/**
	 * Request code that marks LoginActivity2's answer in onActivityResult; any other request code
	 * is ignored there.
	 */
	private static final int requestCodeLogin = 10;
	/**
	 * Action tags sent to LoginActivity2 as the aksi extra. onActivityResult matches the returned
	 * ACTION extra against them with exact, case-sensitive equals, so a tag's spelling and case
	 * must stay the same on both sides.
	 */
	private static final String strCodeLoginApps = "CodeLoginApps";
	private static final String strCodeCekCoin = "CodeCekCoin";
	private static final String strCodeBuyComponent = "CodeBuyComponent";
	private static final String strCodeListFriends = "CodeListFriends";
	private static final String strCodeAddFriend = "codeAddFriend";
	private static final String strCodeUpdateLevel = "codeUpdateLevel";
	private static final String strCodeUpdatePoin = "codeUpdatePoin";
	private static final String strCodeAddPoin = "codeAddPoin";
	private static final String strCodeListUserBaseLevel = "codeListUserBaseLevel";
	private static final String strCodeListUserBasePoin = "codeListUserBasePoin";
	/**
	 * Codes given to connectionToServer so that customMethod can pick the parser for the response;
	 * codeBuyComponent2 marks the second, confirming purchase request sent after the user answers
	 * Yes in resultDialog.
	 */
	private static final int codeLoginApps = 1;
	private static final int codeCekCoin = 2;
	private static final int codeBuyComponent = 3;
	private static final int codeBuyComponent2 = 31;
	private static final int codeListFriends = 4;
	private static final int codeAddFriend = 5;
	private static final int codeUpdateLevel = 6;
	private static final int codeUpdatePoin = 7;
	private static final int codeAddPoin = 8;
	private static final int codeListUserBaseLevel = 9;
	private static final int codeListUserBasePoin = 10;
	/**
	 * Sent as TOKEN_APP in every payload; it comes from the required ID_GAME launch extra.
	 */
	private String ID_GAME;
	private String ID_ITEM;
	/**
	 * SIM values of this device, compared by checkSIM with the IMSI and SIMSN extras the caller
	 * passes.
	 */
	private String IMSI;
	private String SIMSN = "";
	private String FRIEND_USERNAME = "";
	private int LEVEL;
	private int POIN;
	/**
	 * Number of users asked for by the two ranked-list requests; the -99 start value is replaced
	 * in onCreate by the JUM extra, which defaults to 10.
	 */
	private int JUM = -99;
	/**
	 * Username the caller claims to be; it is empty when the extra could not be read and null when
	 * the extra is absent, and checkUserName treats both as a mismatch.
	 */
	private String USERNAME_APPS = "";
	/**
	 * Static, but rebuilt in every onCreate; it holds the logged-in username, display data, the
	 * cached coin count and the session cookies that doRequest reads.
	 */
	private static SharedPreferenceAPI spAPI;
	private ProgressDialog dialogProgres;
	/**
	 * 1 only when LoginActivity2 returned RESULT_OK with RESULT "success"; every other outcome
	 * sets -1 and finishes.
	 */
	private int STATUS_LOGIN = -1;
	/**
	 * Retry guard shared by all actions: 0 means the first attempt, and 2 means the one allowed
	 * resend or re-login is used up. For example, a first status 0 sets COUNT to 2 and resends; a
	 * second status 0 returns DATA_NOT_FOUND.
	 */
	private int COUNT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			this.mContext = this;
	        // Both SIM values must be read before checkSIM compares them with the extras below.
	        this.IMSI = getIMSI();
	        this.SIMSN = getSIMSerialNumber();
			dialogProgres = new ProgressDialog(this);
			System.gc();
			
			spAPI = new SharedPreferenceAPI(this);
			// A launch without extras makes b null, and the next line then throws into the outer
			// catch, which finishes with no result set.
			Bundle b = getIntent().getExtras();
			ID_GAME = b.getString("ID_GAME");
			String aksi = b.getString("AKSI");
			COUNT = 0;
			// On a mismatch checkSIM finishes the activity; because each request builder checks
			// isFinishing first, the action chosen below then sends nothing.
			this.checkSIM(b);
			USERNAME_APPS = "";
			// A missing AKSI extra leaves aksi null, and equals then throws into the outer catch,
			// which finishes the activity.
			if(aksi.equals("LOGIN"))
			{
				this.openLoginActivity(strCodeLoginApps);
			}
			else if(aksi.equals("CEKCOIN"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				this.cekCoin();
			}
			else if(aksi.equals("BUYCOMPONENT"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					ID_ITEM = b.getString("ID_ITEM");
				}
				catch(Exception e)
				{
					ID_ITEM = "";
				}
				// Bundle.getString returns null, not an exception, for a missing key, so an absent
				// ID_ITEM fails on equals and ends in the outer catch; this check only catches an
				// explicitly empty id.
				if(ID_ITEM.equals(""))
				{
					finish();
				}
				else
				{
					this.buyComponent();
				}
			}
			else if(aksi.equals("LISTFRIENDS"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				this.getListFriend();
			}
			else if(aksi.equals("ADDFRIEND"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					FRIEND_USERNAME = b.getString("FRIEND_USERNAME");
				}
				catch(Exception e)
				{
					FRIEND_USERNAME = "";
				}
				if(FRIEND_USERNAME.equals(""))
				{
					finish();
				}
				else
				{
					this.addListFriend();
				}
			}
			else if(aksi.equals("UPDATELEVEL"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					// A missing LEVEL yields the default -99, which is treated as "not given", so
					// a real level of -99 can never be sent.
					LEVEL = b.getInt("LEVEL", -99);
				}
				catch(Exception e)
				{
					LEVEL = -99;
				}
				if(LEVEL == -99)
				{
					finish();
				}
				else
				{
					this.updateLevel();
				}
			}
			else if(aksi.equals("UPDATEPOIN"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					// As with LEVEL, -99 means absent and ends the activity without a request.
					POIN = b.getInt("POIN", -99);
				}
				catch(Exception e)
				{
					POIN = -99;
				}
				if(POIN == -99)
				{
					finish();
				}
				else
				{
					this.updatePoin();
				}
			}
			else if(aksi.equals("ADDPOIN"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					POIN = b.getInt("POIN", -99);
				}
				catch(Exception e)
				{
					POIN = -99;
				}
				if(POIN == -99)
				{
					finish();
				}
				else
				{
					this.addPoin();
				}
			}
			else if(aksi.equals("LISTUSERLEVEL"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					// The list size defaults to 10 when the caller passes no JUM.
					JUM = b.getInt("JUM", 10);
				}
				catch(Exception e)
				{
					JUM = 10;
				}
				this.getListUserBaseLevel();
			}
			else if(aksi.equals("LISTUSERPOIN"))
			{
				try
				{
					USERNAME_APPS = b.getString("USERNAME");
				}
				catch(Exception e)
				{
					USERNAME_APPS = "";
				}
				try
				{
					JUM = b.getInt("JUM", 10);
				}
				catch(Exception e)
				{
					JUM = 10;
				}
				this.getListUserBasePoin();
			}
			else
			{
				// An unknown action finishes without calling setResult.
				finish();
			}
		}
		catch(Exception e)
		{
			this.finish();
		}
	}

	@Override
	public void onBackPressed() 
	{
		try
		{
			// Pressing back returns RESULT_CANCELED with RESULT -1 through proccesFail instead of
			// a bare finish.
			this.proccesFail();
		}
		catch(Exception e)
		{
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		String result;
		String aksi = "";
		// Only LoginActivity2's answer is handled here; results from any other request code are
		// ignored.
		if (requestCode == requestCodeLogin) 
		{
			if(resultCode == RESULT_OK)
			{
				// The result starts empty so that a failed read of the extras falls into the
				// not-logged-in path; aksi is also cleared in that case, so the dispatch below
				// would finish.
				result = "";
				try
				{
					Bundle b = data.getExtras();
					aksi = b.getString("ACTION");
					result = b.getString("RESULT");
				}
				catch(Exception e)
				{
					aksi = "";
				}
				
				if (result.equals("success"))
				{
					STATUS_LOGIN = 1;
				}
				else
				{
					STATUS_LOGIN = -1;
				}
			}
			else if (resultCode == RESULT_CANCELED) 
			{
			   	STATUS_LOGIN = -1;
			}
			else
			{
				STATUS_LOGIN = -1;
			}
			
			if(STATUS_LOGIN == 1)
			{
				// COUNT becomes 2 so that a status 0 or -1 in the re-run action reports
				// DATA_NOT_FOUND or NOT_LOGIN instead of prompting for login again.
				COUNT = 2;
				USERNAME = spAPI.getSharedPreferenceString("username");
				// The plain login action has no caller username to check, so only the other
				// actions compare USERNAME_APPS with the freshly stored username. A mismatch
				// finishes the activity, and the isFinishing guard in the method called next then
				// skips its request.
				if(!aksi.equals(strCodeLoginApps))
				{
					this.checkUserName();
				}
				if(aksi.equals(strCodeLoginApps))
				{
					this.loginApp();
				}
				else if(aksi.equals(strCodeCekCoin))
				{
					this.cekCoin();
				}
				else if(aksi.equals(strCodeBuyComponent))
				{
					this.buyComponent();
				}
				else if(aksi.equals(strCodeListFriends))
				{
					this.getListFriend();
				}
				else if(aksi.equals(strCodeAddFriend))
				{
					this.addListFriend();
				}
				else if(aksi.equals(strCodeUpdateLevel))
				{
					this.updateLevel();
				}
				else if(aksi.equals(strCodeUpdatePoin))
				{
					this.updatePoin();
				}
				else if(aksi.equals(strCodeAddPoin))
				{
					this.addPoin();
				}
				else if(aksi.equals(strCodeListUserBaseLevel))
				{
					this.getListUserBaseLevel();
				}
				else if(aksi.equals(strCodeListUserBasePoin))
				{
					this.getListUserBasePoin();
				}
				else
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Dismisses the progress dialog so that it is not left attached to a destroyed activity.
		dialogProgres.dismiss();
	}
	
	private void openLoginActivity(String aksi)
	{
		Bundle b = new Bundle();
		b.putString("from", "Launcher");
		b.putString("aksi", aksi);
		// The tag in aksi is read back from the ACTION extra in onActivityResult to decide which
		// action to re-run after login.
		startActivityForResult(new Intent(this, LoginActivity2.class).putExtras(b), requestCodeLogin);
	}
	
	private void loginApp()
	{
		if(!this.isFinishing())
		{
			// The loading dialog is cancelable, so the user can abort the request at any point,
			// which ends in proccesFail.
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				// TOKEN1 and TOKEN2 are fresh random values from 1 to 99 on every call, so
				// repeated requests carry different plaintext before encryption.
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			// cript returns an empty string if encryption throws, and the path then ends right
			// after the endpoint name.
			String hasil = this.cript(jObject.toString()); 
			this.doRequest("insert_CustomerApplication/"+hasil, codeLoginApps);
		}
	}
	
	private void cekCoin()
	{
		if(!this.isFinishing())
		{
			// cekCoin shows the dialog and doCekCoin only sends, so the status 0 retry, which
			// calls cekCoin again, re-shows the dialog before resending.
			this.showLoading();
			this.doCekCoin(codeCekCoin);
		}
	}
	
	private void doCekCoin(int code)
	{
		if(!this.isFinishing())
		{
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("getMyCoin/"+hasil, code);
		}
	}
	
	private void buyComponent()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN_ITEM", ID_ITEM);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			// Answered in the codeBuyComponent branch, which only shows the item's NOTIF text for
			// confirmation; the purchase itself is the buyComponent2 request.
			this.doRequest("getComponent2/"+hasil+"/", codeBuyComponent);
		}
	}
	
	private void getListFriend()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			this.doGetListFriend(codeListFriends);
		}
	}
	
	private void doGetListFriend(int code)
	{
		if(!this.isFinishing())
		{
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("getAllFriends2/"+hasil+"/", code);
		}
	}
	
	private void addListFriend()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				// The friend to add travels inside the encrypted payload together with the game
				// token.
				jObject.put("FRIEND_USERNAME", FRIEND_USERNAME);
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("addFriendFromUsername2/"+hasil, codeAddFriend);
		}
	}
	
	private void updateLevel()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				// LEVEL was checked in onCreate to be something other than the -99 sentinel before
				// this method runs.
				jObject.put("LEVEL", LEVEL);
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("insertLevel/"+hasil, codeUpdateLevel);
		}
	}
	
	private void updatePoin()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("POIN", POIN);
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("insertPoin/"+hasil, codeUpdatePoin);
		}
	}
	
	private void addPoin()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("POIN", POIN);
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			// Builds the same payload as updatePoin; only the endpoint differs, so the two differ
			// only in how the server treats POIN.
			this.doRequest("addPoin/"+hasil, codeAddPoin);
		}
	}
	
	private void getListUserBaseLevel()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				// JUM tells the server how many ranked users to return; it is 10 unless the caller
				// passed JUM.
				jObject.put("JUM", JUM);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("getApplicationUserBaseLevel/"+hasil+"/", codeListUserBaseLevel);
		}
	}
	
	private void getListUserBasePoin()
	{
		if(!this.isFinishing())
		{
			this.showLoading();
			
			JSONObject jObject = new JSONObject();
			try
			{
				jObject.put("TOKEN_APP", ID_GAME);
				jObject.put("JUM", JUM);
				jObject.put("TOKEN1", this.getInt());
				jObject.put("TOKEN2", this.getInt());
			}
			catch(Exception e){}
			String hasil = this.cript(jObject.toString());
			this.doRequest("getApplicationUserBasePoin/"+hasil+"/", codeListUserBasePoin);
		}
	}
	
	private void resultDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The builder applies its calls in order, so the later setCancelable(true) overrides the
		// earlier false: the dialog can be cancelled, and cancelling fails the request through
		// proccesFail.
		builder.setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			   {
				   @Override
				   public void onClick(DialogInterface dialog, int id) 
				   {
					   showLoading();
					   // Cancelling the loading dialog during the purchase request also fails the
					   // whole action instead of leaving it waiting.
					   dialogProgres.setCancelable(true);
					   dialogProgres.setOnCancelListener(new DialogInterface.OnCancelListener()
					   {
						   @Override
						   public void onCancel(DialogInterface dialog)
						   {
							   proccesFail();
						   }
					   });
					   
					   // Places ID_GAME and ID_ITEM directly in the path without passing them
					   // through cript; the answer is handled by the codeBuyComponent2 branch of
					   // customMethod.
					   doRequest("buyComponent2/"+ID_GAME+"/"+ID_ITEM+"/",  codeBuyComponent2);
				   }
			   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() 
			   {
				   @Override
				   public void onClick(DialogInterface dialog, int id) 
				   {
					   // No cancels the purchase with RESULT_CANCELED and RESULT -1, the same
					   // result proccesFail sets, but without its isFinishing guard.
					   Bundle bun = new Bundle();
					   bun.putInt("RESULT", -1);
					   Intent intent = new Intent();
					   intent.putExtras(bun);
					   setResult(RESULT_CANCELED, intent);
					   finish();
				   }
			   })
			   .setCancelable(true)
			   .setOnCancelListener(new DialogInterface.OnCancelListener() 
			   {
				   @Override
				   public void onCancel(DialogInterface dialog)
				   {
					   proccesFail();
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// Fails the request when the caller's SIM data doesn't match this device
	private void checkSIM(Bundle b)
	{
		// Each value is checked on its own, so both mismatches can call proccesFail; the second
		// call does nothing because isFinishing is already true. A missing extra makes getString
		// return null, and the NullPointerException lands in the catch, which also fails.
		try
		{
			if(!b.getString("IMSI").equals(this.IMSI))
			{
				proccesFail();
			}
		}
		catch(Exception e)
		{
			proccesFail();
		}
		try
		{
			if(!b.getString("SIMSN").equals(this.SIMSN))
			{
				proccesFail();
			}
		}
		catch(Exception e)
		{
			proccesFail();
		}
	}
	
	private void checkUserName()
	{
		try
		{
			// A null USERNAME_APPS throws inside the try and is treated like a mismatch.
			if(!this.USERNAME_APPS.equals(this.USERNAME))
			{
				proccesFail();
			}
		}
		catch(Exception e)
		{
			proccesFail();
		}
	}
	
	private void proccesFail()
	{
		// The guard makes repeated failure calls harmless and keeps a failure from replacing a
		// result that sendResult has already set.
		if(!this.isFinishing())
		{
			try
			{
				Bundle bun = new Bundle();
				bun.putInt("RESULT", -1);
				Intent intent = new Intent();
				intent.putExtras(bun);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			catch(Exception e)
			{
				finish();
			}
		}
	}
	
	private void showLoading()
	{
		// Each action calls this before its first request, and retries call it again on the same
		// dialog; a cancel, from back or from a tap outside, fails the action.
		dialogProgres.setMessage("Loading...");
		dialogProgres.setCancelable(true);
		dialogProgres.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				proccesFail();
			}
		});
		dialogProgres.show();
	}
	
	private void doRequest(String param, int aksi)
	{
		// The header built by BaseActivity goes in the DATA entry of the header bundle sent with
		// every request.
		String header = this.createDataHeader(mContext);
		String url = LINK.BASE_URL + LINK.PRIMARY_PATH+param;
		Uri uri = Uri.parse(url);
		Bundle headers = new Bundle();
		headers.putString("DATA", header);
		// The saved sessions string is the cookie list that customMethod stored after the last
		// successful response.
		String cookies = spAPI.getSharedPreferenceString("sessions");
		if(!cookies.equals(""))
		{
			// Stored cookies are a JSON array of [name, value] pairs
			try 
	        {
	        	// Each entry is read as a string and parsed again as an array. For
	        	// [["sid","ab"],["lang","id"]] the loop builds "sid=ab;lang=id;"; entries with
	        	// fewer than two items are skipped, and a parse error drops the Cookie header
	        	// entirely.
	        	String session = "";
	        	JSONArray jarray = new JSONArray(cookies);
	        	for(int idx=0;idx<jarray.length();idx++)
	        	{
	        		JSONArray jarray2 = new JSONArray(jarray.getString(idx));
	        		if(jarray2.length()>=2)
	        		{
	        			session += jarray2.getString(0)+"="+jarray2.getString(1)+";";
	        		}
	        	}
	        	if(!session.equals(""))
	        	{
	        		headers.putString("Cookie", session);
	        	}
			} 
	        catch (JSONException e) 
	        {}
		}
		// Every request is a GET with an empty path and empty params, because the whole payload
		// sits in the URL; the int code tells customMethod how to parse the answer.
		connectionToServer cTS = new connectionToServer(mContext, "GET", "", uri, new Bundle(), headers, aksi);
		cTS.execute(new Bundle());
	}
	
	private void sendResult(String result)
	{
		// Only the first outcome is delivered: once a failure or an earlier result has started
		// finishing, later results are dropped.
		if(this.isFinishing())
			return;
		Bundle bun = new Bundle();
		bun.putString("RESULT", result);
		Intent intent = new Intent();
		intent.putExtras(bun);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private int getInt()
	{
		// Math.random() * 99 lies in [0, 99), so the cast gives 0 to 98 and adding Min gives 1 to
		// 99; for example 0.5 gives 49 + 1 = 50.
		int Min = 1;
		return (int) (Math.random() * 99) + Min;
	}
	
	private String cript(String hasil)
	{
		MC mcrypt = new MC();
		String base64=""; 
		try
		{
			// The encrypted bytes are turned into a hex string so that they can be placed in a URL
			// path segment.
			base64 = MC.bytesToHex(mcrypt.encrypt(hasil));
		}
		catch(Exception e){}
		return base64;
	}
	
	private class connectionToServer extends RESTLoaderAsycn
	{
		/**
		 * Body of the last response, or empty when the HTTP code was not 200.
		 */
		private String Result = "";
		/**
		 * Request code chosen by the caller of doRequest; it selects one branch below.
		 */
		private int aksi;
		public connectionToServer(Context context, String verb, String path, Uri action, Bundle params, Bundle headers, int aksi)
		{
			super(context, verb, path, action, params, headers);
			this.aksi = aksi;
		}
		
		@Override
	    public void customMethod(RESTResponse json) 
	    {
			int code = json.getCode();
	        String datum = json.getData();
	        System.out.println("######\n"+datum);
	        
	        // Only an HTTP 200 keeps the body; for anything else Result stays empty, no branch
	        // runs, and the progress dialog stays open until the user cancels it.
	        if(code == 200 && !json.equals(""))
	        {
	        	Result = datum;
	        }
	        else
	        {
	        	Result = "";
	        }
	        
	        if(!Result.equals(""))
	        {
	        	// New cookies are stored only after a non-empty response, so a failed request
	        	// keeps the previous session.
	        	String cookies = this.getStringCookies();
				if(!cookies.equals(""))
				{
					spAPI.setSharedPreferenceString("sessions", cookies);
				}
	        	if(aksi == codeLoginApps)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		// On success the result combines values cached in shared preferences
			    		// (name, photo, coin) with the level and points in this response.
			    		if(jObject.getInt("status")==1)
			    		{
			    			USERNAME = spAPI.getSharedPreferenceString("username");
			    			
	        				JSONObject json2 = new JSONObject();
	        				json2.put("STATUS", "SUCCESS");
	        				json2.put("USERNAME", USERNAME);
	        				json2.put("DISPLAY_NAME", spAPI.getSharedPreferenceString("username_menu"));
	        				json2.put("PHOTO", spAPI.getSharedPreferenceString("display_menu"));
	        				json2.put("COIN", spAPI.getSharedPreferenceInt("coin"));
	        				json2.put("LEVEL", jObject.getInt("mylevel"));
	        				json2.put("POIN", jObject.getInt("mypoin"));
	        				sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			// Status 0 resends the login request once; if COUNT is already 2,
			    			// after a retry or a re-login, it reports DATA_NOT_FOUND instead.
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				loginApp();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			// Status -1 opens LoginActivity2 once, and its answer re-runs loginApp
			    			// through onActivityResult; a second -1 reports NOT_LOGIN.
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeLoginApps);
			    			}
			        	}
			    		else
			        	{
			    			// Any other status cancels with RESULT -1.
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		// A parse error or a missing field finishes without setResult, so the
			    		// caller gets RESULT_CANCELED with no data, unlike proccesFail, which adds
			    		// RESULT -1.
			    		finish();
			    	}
	        	}
	        	else if(aksi == 2)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			USERNAME = spAPI.getSharedPreferenceString("username");
			    			// A username mismatch finishes the activity here; sendResult below
			    			// then returns early because isFinishing is true, so no coin data
			    			// reaches the caller.
			    			checkUserName();
			    			int mycoin = jObject.getInt("mycoin");
			    			// The returned coin count replaces the cached value, which the login
			    			// result reports as COIN.
			    			spAPI.setSharedPreferenceInt("coin", mycoin);
			    			JSONObject json2 = new JSONObject();
	        				json2.put("STATUS", "SUCCESS");
	        				json2.put("USERNAME", USERNAME);
	        				json2.put("COIN", mycoin);
	        				json2.put("LEVEL", jObject.getInt("mylevel"));
	        				json2.put("POIN", jObject.getInt("mypoin"));
	        				sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				cekCoin();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeCekCoin);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi == 3)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			USERNAME = spAPI.getSharedPreferenceString("username");
			    			checkUserName();
			    			
			    			JSONObject jObject2 = jObject.getJSONObject("component");
			    			// The purchase is not completed here: the NOTIF text is shown for
			    			// confirmation, and only the Yes button sends the buyComponent2
			    			// request.
			    			if(!isFinishing()) resultDialog(jObject2.getString("NOTIF"));
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				buyComponent();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeBuyComponent);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi == 31)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			USERNAME = spAPI.getSharedPreferenceString("username");
			    			checkUserName();

			    			JSONObject json2 = new JSONObject();
			    			json2.put("STATUS", "SUCCESS");
	        				json2.put("USERNAME", USERNAME);
	        				// result_charging 1 maps to SUCCESS, 0 to FAIL_CHARGE and any other
	        				// number to FAIL_PROCESS; the overall STATUS is still SUCCESS in all
	        				// three cases.
	        				if(jObject.getInt("result_charging")==1)
	        				{
	        					json2.put("RESULT_CHARGING", "SUCCESS");
	        				}
	        				else if(jObject.getInt("result_charging")==0)
	        				{
	        					json2.put("RESULT_CHARGING", "FAIL_CHARGE");
	        				}
	        				else
	        				{
	        					json2.put("RESULT_CHARGING", "FAIL_PROCESS");
	        				}
	        				int mycoin = jObject.getInt("mycoin");
	        				// The coin balance after the purchase is cached and returned together
	        				// with the charging outcome.
	        				spAPI.setSharedPreferenceInt("coin", mycoin);
	        				json2.put("COIN", mycoin);
	        				sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				
			    				// The status 0 retry resends buyComponent2 directly with an
			    				// encrypted payload, without showing the confirmation dialog
			    				// again.
			    				JSONObject jObject1 = new JSONObject();
								try
								{
									jObject1.put("TOKEN_APP", ID_GAME);
									jObject1.put("TOKEN_ITEM", ID_ITEM);
									jObject1.put("TOKEN1", getInt());
									jObject1.put("TOKEN2", getInt());
								}
								catch(Exception e){}
								String hasil = cript(jObject1.toString());
			    				
			    				doRequest("buyComponent2/"+hasil+"/", codeBuyComponent2);
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				// A re-login uses the buyComponent tag, so after login the
			    				// purchase starts over with the confirmation step.
			    				openLoginActivity(strCodeBuyComponent);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi == codeListFriends)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			JSONArray jarray = new JSONArray(jObject.getString("listFriend"));
			    			// A success with an empty listFriend array is reported as
			    			// DATA_NOT_FOUND rather than as an empty list.
			    			if(jarray.length()>0)
			    			{
			    				JSONArray jarray2 = new JSONArray();
			    				for(int i=0;i<jarray.length();i++)
			    				{
			    					JSONObject jObject2 = jarray.getJSONObject(i);
			    					JSONObject json3 = new JSONObject();
				    				// Each friend is copied with these five fields as strings; a
				    				// missing field throws, and the outer catch finishes with no
				    				// result.
				    				json3.put("USERNAME", jObject2.getString("USERNAME"));
				    				json3.put("DISPLAY_NAME", jObject2.getString("DISPLAY_NAME"));
				    				json3.put("PHOTO", jObject2.getString("PHOTO"));
				    				json3.put("LEVEL", jObject2.getString("LEVEL"));
				    				json3.put("POIN", jObject2.getString("POIN"));
				    				jarray2.put(json3);
				    			}
				    			JSONObject json2 = new JSONObject();
				    			json2.put("STATUS", "SUCCESS");
				    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
				    			json2.put("LIST_FRIENDS", jarray2);
				    			sendResult(json2.toString());
			    			}
			    			else
			    			{
			    				JSONObject json2 = new JSONObject();
			    				json2.put("STATUS", "DATA_NOT_FOUND");
			    				sendResult(json2.toString());
			    			}
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				getListFriend();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeListFriends);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi == codeAddFriend)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			// The friend record comes as a JSON string that is parsed again before
			    			// its five fields are copied.
			    			JSONObject jObject2 = new JSONObject(jObject.getString("friend"));
			    			JSONObject json3 = new JSONObject();
		    				json3.put("USERNAME", jObject2.getString("USERNAME"));
		    				json3.put("DISPLAY_NAME", jObject2.getString("DISPLAY_NAME"));
		    				json3.put("PHOTO", jObject2.getString("PHOTO"));
		    				json3.put("LEVEL", jObject2.getString("LEVEL"));
		    				json3.put("POIN", jObject2.getString("POIN"));
				    			
			    			JSONObject json2 = new JSONObject();
			    			json2.put("STATUS", "SUCCESS");
			    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
			    			json2.put("FRIEND", json3);
			    			sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				addListFriend();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeAddFriend);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi==codeUpdateLevel)
        		{
	        		try
	        		{
	        			JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			JSONObject json2 = new JSONObject();
			    			json2.put("STATUS", "SUCCESS");
			    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
			    			// LEVEL is returned here as a string, while the login and coin results
			    			// put it in as an int.
			    			json2.put("LEVEL", jObject.getString("mylevel"));
			    			sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				updateLevel();
			    			}
			        	}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeUpdateLevel);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
	        		}
	        		catch(Exception e)
	        		{
	        			finish();
	        		}
        		}
	        	else if(aksi==codeUpdatePoin)
        		{
	        		try
	        		{
	        			JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			JSONObject json2 = new JSONObject();
			    			json2.put("STATUS", "SUCCESS");
			    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
			    			// The points value from the response is passed on as a string.
			    			json2.put("POIN", jObject.getString("mypoin"));
			    			sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				updatePoin();
			    			}
			        	}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeUpdatePoin);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
	        		}
	        		catch(Exception e)
	        		{
	        			finish();
	        		}
        		}
	        	else if(aksi==codeAddPoin)
        		{
	        		try
	        		{
	        			// Parsed like updatePoin; only the re-run on status 0 calls addPoin
	        			// instead.
	        			JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			JSONObject json2 = new JSONObject();
			    			json2.put("STATUS", "SUCCESS");
			    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
			    			json2.put("POIN", jObject.getString("mypoin"));
			    			sendResult(json2.toString());
			    		}
			    		else if(jObject.getInt("status")==0)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				addPoin();
			    			}
			        	}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeAddPoin);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
	        		}
	        		catch(Exception e)
	        		{
	        			finish();
	        		}
        		}
	        	else if(aksi==codeListUserBaseLevel)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			// Both ranked-list actions read the users from listUser and return
			    			// them under LIST_USERS; an empty array gives DATA_NOT_FOUND.
			    			JSONArray jarray = new JSONArray(jObject.getString("listUser"));
			    			if(jarray.length()>0)
			    			{
			    				JSONArray jarray2 = new JSONArray();
			    				for(int i=0;i<jarray.length();i++)
			    				{
			    					JSONObject jObject2 = jarray.getJSONObject(i);
			    					JSONObject json3 = new JSONObject();
				    				json3.put("USERNAME", jObject2.getString("USERNAME"));
				    				json3.put("DISPLAY_NAME", jObject2.getString("DISPLAY_NAME"));
				    				json3.put("PHOTO", jObject2.getString("PHOTO"));
				    				json3.put("LEVEL", jObject2.getString("LEVEL"));
				    				json3.put("POIN", jObject2.getString("POIN"));
				    				jarray2.put(json3);
				    			}
				    			JSONObject json2 = new JSONObject();
				    			json2.put("STATUS", "SUCCESS");
				    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
				    			json2.put("LIST_USERS", jarray2);
				    			sendResult(json2.toString());
			    			}
			    			else
			    			{
			    				JSONObject json2 = new JSONObject();
			    				json2.put("STATUS", "DATA_NOT_FOUND");
			    				sendResult(json2.toString());
			    			}
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				getListUserBaseLevel();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeListUserBaseLevel);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else if(aksi==codeListUserBasePoin)
				{
	        		try 
			    	{
			    		JSONObject jObject = new JSONObject(Result);
			    		if(jObject.getInt("status")==1)
			    		{
			    			// Same parsing as the level-based list; only the retry and the
			    			// re-login tag differ.
			    			JSONArray jarray = new JSONArray(jObject.getString("listUser"));
			    			if(jarray.length()>0)
			    			{
			    				JSONArray jarray2 = new JSONArray();
			    				for(int i=0;i<jarray.length();i++)
			    				{
			    					JSONObject jObject2 = jarray.getJSONObject(i);
			    					JSONObject json3 = new JSONObject();
				    				json3.put("USERNAME", jObject2.getString("USERNAME"));
				    				json3.put("DISPLAY_NAME", jObject2.getString("DISPLAY_NAME"));
				    				json3.put("PHOTO", jObject2.getString("PHOTO"));
				    				json3.put("LEVEL", jObject2.getString("LEVEL"));
				    				json3.put("POIN", jObject2.getString("POIN"));
				    				jarray2.put(json3);
				    			}
				    			JSONObject json2 = new JSONObject();
				    			json2.put("STATUS", "SUCCESS");
				    			json2.put("USERNAME", spAPI.getSharedPreferenceString("username"));
				    			json2.put("LIST_USERS", jarray2);
				    			sendResult(json2.toString());
			    			}
			    			else
			    			{
			    				JSONObject json2 = new JSONObject();
			    				json2.put("STATUS", "DATA_NOT_FOUND");
			    				sendResult(json2.toString());
			    			}
			    		}
			    		else if(jObject.getInt("status")==0)
			    		{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "DATA_NOT_FOUND");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				getListUserBasePoin();
			    			}
			    		}
			    		else if(jObject.getInt("status")==-1)
			        	{
			    			if(COUNT == 2)
		    				{
		    					JSONObject json2 = new JSONObject();
		        				json2.put("STATUS", "NOT_LOGIN");
		        				sendResult(json2.toString());
		    				}
			    			else
			    			{
			    				COUNT = 2;
			    				openLoginActivity(strCodeListUserBasePoin);
			    			}
			        	}
			    		else
			        	{
			    			proccesFail();
			        	}
			    	}
			    	catch(Exception e)
			    	{
			    		finish();
			    	}
	        	}
	        	else
	        	{
	        		// An unknown code finishes without setting a result.
	        		finish();
	        	}
	        }
	    }
	}
}
