/*
 * Loads three coin packages from the server and lets the user either buy the selected package or
 * send it to a friend picked from the local friends table. onCreate builds a two-action
 * QuickAction popup and requests "getCoinSell" with flag 0; that response fills the package labels
 * and stores each package's ID and COIN value in fields. BuyPaketA/B/C show the popup and copy one
 * package into ID_TEMP/ID_TEMP_KOIN, which the popup and gift listeners read when an action is
 * picked. Every request goes through doRequest, and BuyAndGive shows a progress dialog until
 * customMethod has handled the reply for its flag.
 */
package com.cyrezo.muzikmuzik.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.utils.GameCenterDatabase;
import com.cyrezo.muzikmuzik.utils.PopupMenuActionItem;
import com.cyrezo.muzikmuzik.utils.QuickAction;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCoinTabs extends BaseFragmentActivity {
	TextView textView;
	Context mContext;
	private SharedPreferenceAPI preferenceAPI;
	private QuickAction mQuickAction;
	private final int ID_ADD = 1;
	private final int ID_ACCEPT = 2;
	private int ID_BUY_1;
	private int ID_BUY_2;
	/**
	 * Package IDs and coin counts are filled only by the flag-0 response. Until then they keep
	 * their initial values: 0 for packages 1 and 2, and -1 for package 3.
	 */
	private int ID_BUY_3 = -1;
	private int ID_COIN_1;
	private int ID_COIN_2;
	private int ID_COIN_3 = -1;
	/**
	 * The current selection is shared by the BuyPaket handlers and the listeners. It is set right
	 * after the popup opens, so it already holds the tapped package by the time the user picks Buy
	 * or Gift.
	 */
	private int ID_TEMP;
	private int ID_TEMP_KOIN = -1;
	private GameCenterDatabase centerDatabase;

	public MyCoinTabs() {
		super("My Coin");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mycoin_new_layout);

		mContext = getApplicationContext();
		preferenceAPI = new SharedPreferenceAPI(MyCoinTabs.this);
		
		final PopupMenuActionItem mAdd = new PopupMenuActionItem(ID_ADD, "Buy",
				getResources().getDrawable(R.drawable.ic_add));

		final PopupMenuActionItem mAccept = new PopupMenuActionItem(ID_ACCEPT,
				"Gift", getResources().getDrawable(R.drawable.ic_add));

		mQuickAction = new QuickAction(this);

		mQuickAction.addActionItem(mAdd);
		mQuickAction.addActionItem(mAccept);

		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						source.getActionItem(pos);

						// Buy sends the selection as path segments; for example, ID_TEMP 5 and
						// ID_TEMP_KOIN 100 give "buyCoin/5/100", handled as flag 1.
						if (actionId == ID_ADD) {
							doRequest("buyCoin/" + ID_TEMP + "/"
									+ ID_TEMP_KOIN, 1);
						} else if (actionId == ID_ACCEPT) {
							gift();
						}
					}
				});

		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		centerDatabase = GameCenterDatabase.getInstance(mContext);
		
		// Flag 0 tells customMethod to treat the reply as the package list rather than a purchase.
		doRequest("getCoinSell", 0);
	}

	/**
	 * Each package handler anchors the popup on the tapped view and then records that package's ID
	 * and coin count for the later action.
	 */
	public void BuyPaketA(View v) {
		mQuickAction.show(v);
		ID_TEMP = ID_BUY_1;
		ID_TEMP_KOIN = ID_COIN_1;
	}

	public void BuyPaketB(View v) {
		mQuickAction.show(v);
		ID_TEMP = ID_BUY_2;
		ID_TEMP_KOIN = ID_COIN_2;
	}

	public void BuyPaketC(View v) {
		mQuickAction.show(v);
		ID_TEMP = ID_BUY_3;
		ID_TEMP_KOIN = ID_COIN_3;
	}
	
	/**
	 * Builds a non-cancelable friend picker from centerDatabase.getFriends(). Cursor columns 1 and
	 * 2 form the visible label "col1\n(col2)", and column 0 is the value sent to the server.
	 */
	private void gift(){
		View commentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_gift, null);
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Select Friends").setView(commentView);
		
		ListView listView = (ListView) commentView.findViewById(R.id.gift_list);
		final LinkedHashMap<String, String> meMap = new LinkedHashMap<String, String>();
	
		Cursor result = centerDatabase.getFriends();
		
		// LinkedHashMap keeps cursor order; two rows with the same label collapse into one entry
		// holding the last row's column 0.
		while (result.moveToNext()) {
			meMap.put(result.getString(1) + "\n(" + result.getString(2)+")", result.getString(0));
		}

		result.close();
		
		// Keys come out in insertion order, so an adapter position maps back to its column-0 value
		// through meMap.get(getItem(position)).
		Object[] StringArray = meMap.keySet().toArray();
		
		final ArrayAdapter<Object> modeAdapter = new ArrayAdapter<Object>(
				mContext, android.R.layout.simple_list_item_1, android.R.id.text1,
				StringArray);
		
		listView.setAdapter(modeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// With a friend value of 42 and the example above, this sends "sendCoin/5/100/42"
				// as flag 2. customMethod has no branch for flag 2, so only the progress dialog is
				// dismissed, and the picker stays open until Cancel is pressed.
				doRequest("sendCoin/" + ID_TEMP + "/"
						+ ID_TEMP_KOIN + "/"+meMap.get(modeAdapter.getItem(arg2)), 2);
			}
		});
		
		alertbox.setNegativeButton("Cancel", new
        DialogInterface.OnClickListener() {

        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
        }});
		alertbox.setCancelable(false);
		alertbox.show();
	}
	
	/**
	 * Builds a GET to LINK.BASE_URL + LINK.PRIMARY_PATH + param, with a DATA header from
	 * createDataHeader and an optional Cookie header.
	 */
	private void doRequest(String param, int flagID) {

		String dataHeader = createDataHeader(mContext);
		String HTTP_URL = LINK.BASE_URL + LINK.PRIMARY_PATH
				+ param;
		Uri uri = Uri.parse(HTTP_URL);

		Bundle params = new Bundle();
		Bundle headers = new Bundle();
		headers.putString("DATA", dataHeader);
		String cookies = preferenceAPI.getSharedPreferenceString("sessions");

		// The "sessions" preference is a JSON array of strings, each itself a JSON array of name
		// and value. For example, ["[\"sid\",\"abc\"]","[\"x\",\"1\"]"] becomes "sid=abc;x=1;".
		// Entries with fewer than two items are skipped, and a JSONException leaves out the Cookie
		// header entirely because it is added only after the loop.
		if (!cookies.equals("")) {
			try {
				String cookie = "";
				JSONArray jarray = new JSONArray(cookies);
				for (int i = 0; i < jarray.length(); i++) {
					JSONArray jarray2 = new JSONArray(jarray.getString(i));
					if (jarray2.length() >= 2) {
						cookie = cookie + jarray2.getString(0) + "="
								+ jarray2.getString(1) + ";";
					}

				}
				if (!cookie.equals("")) {
					headers.putString("Cookie", cookie);
				}
			} catch (JSONException e) {

			}
		}
		// The params bundle is always empty; all data travels in the path and headers.
		new BuyAndGive(mContext, "GET", uri, params, headers, flagID).execute();
	}

	/**
	 * The constructor shows the progress dialog at once, and customMethod dismisses it at the end
	 * whatever the outcome.
	 */
	private class BuyAndGive extends RESTLoaderAsycn {
		private int flagID = -1;
		private ProgressDialog dialog;

		public BuyAndGive(Context context, String method, Uri uri,
				Bundle params, Bundle header, int flagID) {
			super(context, method, uri, params, header);
			this.flagID = flagID;
			dialog = ProgressDialog.show(MyCoinTabs.this, "",
					"Loading");

		}

		@Override
		public void customMethod(RESTResponse code_data) {
			int status_version = code_data.getCode();
			String data = code_data.getData();

			// Only a 200 reply with a non-empty body is parsed; anything else changes no labels or
			// fields.
			if (status_version == 200 && !"".equals(data)) {

				try {
					JsonParser tes = new JsonParser();
					JsonElement app = tes.parse(data);
					// A body that is not a JSON object throws here, and the catch below skips
					// every UI update. A missing "status" key likewise throws, because get returns
					// null.
					JsonObject result = (JsonObject) app;
					JsonObject rowArray;
					int status = result.get("status").getAsInt();

					TextView satu_0 = (TextView) findViewById(R.id.title_0);
					TextView dua_1 = (TextView) findViewById(R.id.title_1);
					TextView tiga_2 = (TextView) findViewById(R.id.title_2);

					TextView harga_0 = (TextView) findViewById(R.id.harga_0);
					TextView harga_1 = (TextView) findViewById(R.id.harga_1);
					TextView harga_2 = (TextView) findViewById(R.id.harga_2);

					TextView mycoin_1 = (TextView) findViewById(R.id.textLabel);

					if (flagID == 0) {

						int mycoin = result.get("mycoin").getAsInt();
						mycoin_1.setText("Total Koin : " + mycoin);

						JsonArray listcoin = result.get("listcoin")
								.getAsJsonArray();

						// listcoin needs at least three entries. With fewer, the index error is
						// caught after the earlier packages' labels and IDs have already been set.
						rowArray = listcoin.get(0).getAsJsonObject();

						ID_BUY_1 = rowArray.get("ID").getAsInt();

						harga_0.setText(rowArray.get("COIN").getAsString()
								+ " Koin");
						satu_0.setText("Paket A ("
								+ rowArray.get("PRICE").getAsString() + ")");

						rowArray = listcoin.get(1).getAsJsonObject();

						ID_BUY_2 = rowArray.get("ID").getAsInt();

						harga_1.setText(rowArray.get("COIN").getAsString()
								+ " Koin");
						dua_1.setText("Paket B ("
								+ rowArray.get("PRICE").getAsString() + ")");

						rowArray = listcoin.get(2).getAsJsonObject();

						ID_BUY_3 = rowArray.get("ID").getAsInt();

						harga_2.setText(rowArray.get("COIN").getAsString()
								+ " Koin");
						tiga_2.setText("Paket C ("
								+ rowArray.get("PRICE").getAsString() + ")");

						// COIN is read as text for the label and again as an int for requests. A
						// non-integer COIN throws here, after the labels were updated, leaving
						// ID_COIN_* unchanged.
						ID_COIN_1 = listcoin.get(0).getAsJsonObject()
								.get("COIN").getAsInt();

						ID_COIN_2 = listcoin.get(1).getAsJsonObject()
								.get("COIN").getAsInt();

						ID_COIN_3 = listcoin.get(2).getAsJsonObject()
								.get("COIN").getAsInt();
					} else if (flagID == 1) {

						// After a purchase, only the coin total label is refreshed from "mycoin".
						int result_charging = result.get("result_charging")
								.getAsInt();

						int mycoin = result.get("mycoin").getAsInt();
						mycoin_1.setText("Total Koin : " + mycoin);
					}
				} catch (Exception e) {
					
				}

			}

			dialog.dismiss();
		}

	}
}
