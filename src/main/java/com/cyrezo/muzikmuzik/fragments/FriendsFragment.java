/*
 * Shows the user's friend list from a local database, filters it as the user types, and adds
 * friends by asking a web service. The activity hosts one TestFragment, which fills the static
 * list view, search box and adapter fields; the static text watcher and the activity's onDestroy
 * read those same fields. Adding a friend goes from a choice dialog to doRequest, which builds the
 * URL and headers and starts a friendsAsing task. The task's customMethod parses the JSON reply,
 * saves each friend to the database and appends it to the adapter. Flags 0, 1 and 2 stand for
 * contact import, phone number and username.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.FriendsAdapter;
import com.cyrezo.muzikmuzik.main.MyFriendProfile;
import com.cyrezo.muzikmuzik.object.FriendsItemObject;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.ContactAPI;
import com.cyrezo.muzikmuzik.utils.GameCenterDatabase;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendsFragment extends SherlockFragmentActivity {
	/**
	 * Static so the activity and the static nested fragment share them; all four are assigned in
	 * TestFragment.onActivityCreated.
	 */
	private static FriendsAdapter categoryAdaper;
	private static ArrayList<FriendsItemObject> itemList;
	private static ListView listView;
	private static EditText filterText;
	/**
	 * Shared by every instance; it filters through categoryAdaper, so it relies on that field
	 * being set before text changes arrive.
	 */
	private static TextWatcher filterTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			categoryAdaper.getFilter().filter(s);
		}

		public void afterTextChanged(Editable s) {
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// A fragment is added only when none is there yet, so after the activity is recreated the
		// restored fragment is reused and not added a second time.
		if (fragment == null) {
			fragment = new TestFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the shared watcher from the search box it was attached to in onActivityCreated.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * Declared static so the fragment manager can build it without an enclosing activity instance.
	 */
	public static class TestFragment extends BaseF {
		private GameCenterDatabase centerDatabase;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.myfriends_layout, null);
		}

		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Views are found through the activity, which works here because onActivityCreated
			// runs after onCreateView has put this fragment's layout in the hierarchy.
			listView = (ListView) getSherlockActivity().findViewById(
					R.id.list_friends);
			filterText = (EditText) getSherlockActivity().findViewById(
					R.id.search_box);
			filterText.addTextChangedListener(filterTextWatcher);

			centerDatabase = GameCenterDatabase
					.getInstance(getSherlockActivity());

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The intent carries no extras, so the clicked position and id are not passed
					// to the profile screen.
					Intent profile = new Intent(getSherlockActivity(),
							MyFriendProfile.class);
					getSherlockActivity().startActivity(profile);

				}
			});

			// Only a warning; setup goes on, because the list below is read from the local
			// database rather than the network.
			if (!isNetworkAvailable()) {
				Toast.makeText(getSherlockActivity(), "Connection Error",
						Toast.LENGTH_SHORT).show();
			}

			Button add = (Button) getSherlockActivity().findViewById(
					R.id.buttonAddFriends);

			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogAddFriends();
				}

			});

			ArrayList<FriendsItemObject> datum = new ArrayList<FriendsItemObject>();

			// Columns are read by index: 0 username, 1 display name, 2 phone, 3 icon. The
			// FriendsItemObject constructor takes the icon before the number.
			Cursor result = centerDatabase.getFriends();

			while (result.moveToNext()) {
				String username = result.getString(0);
				String display_nam = result.getString(1);
				String nomer = result.getString(2);
				String icon = result.getString(3);

				FriendsItemObject temp = new FriendsItemObject(username,
						display_nam, icon, nomer);

				datum.add(temp);
			}

			// The cursor is closed once every row has been copied into datum.
			result.close();

			categoryAdaper = new FriendsAdapter(getSherlockActivity(),
					R.layout.item_friends, datum);

			listView.setAdapter(categoryAdaper);

		}

		/**
		 * Sends a GET to BASE_URL + PRIMARY_PATH + API, with a DATA header from createDataHeader
		 * and, if sessions exist, a Cookie header. The flag is handed to the task so that
		 * customMethod knows which reply shape to parse.
		 */
		final void doRequest(String API, int flag) {
			String dataHeader = createDataHeader(getSherlockActivity());
			String urlStr = LINK.BASE_URL + LINK.PRIMARY_PATH
					+ API;
			Uri url = Uri.parse(urlStr);
			Bundle headers = new Bundle();
			headers.putString("DATA", dataHeader);

			SharedPreferenceAPI sp = new SharedPreferenceAPI(
					getSherlockActivity());
			String sessions = sp.getSharedPreferenceString("sessions");
			// An empty stored string means no session, so no Cookie header is sent.
			if (!sessions.equals("")) {

				// Stored sessions are name/value pairs joined into a Cookie header
				try {
					String cookieValue = "";
					// If the stored text is not valid JSON, the exception is swallowed and the
					// request goes out with no Cookie header. Pairs joined before the failure are
					// dropped, because the header is written only after the loop.
					JSONArray jarray = new JSONArray(sessions);

					// Each element is itself a JSON array, fetched as text and parsed again. For
					// example, [["a","1"],["b","2"]] gives "a=1;b=2;". Elements with fewer than
					// two items are skipped.
					for (int i = 0; i < jarray.length(); i++) {
						JSONArray jarray2 = new JSONArray(jarray.getString(i));
						if (jarray2.length() >= 2) {
							cookieValue += jarray2.getString(0) + "="
									+ jarray2.getString(1) + ";";
						}

					}
					// The header is added only when at least one pair was joined.
					if (!cookieValue.equals("")) {
						headers.putString("Cookie", cookieValue);
					}
				} catch (JSONException e) {

				}

			}
			// No parameters are sent; all user input travels in the URL path.
			Bundle params = new Bundle();

			// The headers bundle goes in the constructor's restBody position.
			new friendsAsing(getSherlockActivity(), "GET", url, params,
					headers, flag).execute();
		}

		/**
		 * Reads the phone's contact numbers before the dialog appears, so they are read even when
		 * the user picks the phone or username option.
		 */
		final void dialogAddFriends() {

			final String[] items = { "Contact", "Phone Number", "Username" };

			ContactAPI contactAPI = new ContactAPI(getSherlockActivity());
			ArrayList<String> phoneContact = new ArrayList<String>();
			List<String> contactNumbers = contactAPI.readNumContacts();
			String contact = "";
			// Each number is followed by "-", so ["123","456"] gives "123-456-". An empty contact
			// list gives "", and the path ends at "importFriends/".
			for (int i = 0; i < contactNumbers.size(); i++) {
				contact += contactNumbers.get(i) + "-";
			}
			final String listContact = contact;

			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					getSherlockActivity());
			alertbox.setTitle("Add Friends").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// which is the index in items, and each case passes the matching flag
							// 0, 1 or 2 to doRequest.
							switch (which) {
							case 0:
								doRequest("importFriends/" + listContact, 0);
								break;
							case 1:
								LayoutInflater factory = LayoutInflater
										.from(getSherlockActivity());
								final View textEntryView = factory.inflate(
										R.layout.alert_dialog_text_entry, null);

								final EditText editText = (EditText) textEntryView
										.findViewById(R.id.edittext_dialog);

								new AlertDialog.Builder(getSherlockActivity())
										.setTitle(
												"Input Your Friend Phone Number")
										.setView(textEntryView)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														String phone = editText
																.getText()
																.toString();
														// Uri.encode turns the input into one path segment,
														// e.g. "+62 811" becomes "%2B62%20811".
														doRequest(
																"addFriendFromPhone/"
																		+ Uri.encode(phone),
																1);
													}
												})
										.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													// Cancel does nothing beyond the dialog closing
													// itself.
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).create().show();
								break;
							case 2:
								LayoutInflater factoryUser = LayoutInflater
										.from(getSherlockActivity());
								final View textEntryViewUser = factoryUser
										.inflate(
												R.layout.alert_dialog_text_entry,
												null);

								final EditText editTextUser = (EditText) textEntryViewUser
										.findViewById(R.id.edittext_dialog);

								new AlertDialog.Builder(getSherlockActivity())
										.setTitle("Input Your Friend Username")
										.setView(textEntryViewUser)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														String user = editTextUser
																.getText()
																.toString();
														// Encoded like the phone input, so a username
														// containing "/" cannot add a path segment.
														doRequest(
																"addFriendFromUserName/"
																		+ Uri.encode(user),
																2);
													}
												})
										.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).create().show();
								break;
							}
						}
					}).create();

			alertbox.show();
		}

		/**
		 * True only when an active network exists and is connected; getActiveNetworkInfo gives
		 * null when there is none.
		 */
		public boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager) getSherlockActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnected();
		}

		/**
		 * One task per request; flagID chooses between the list reply of flags 0 and 1 and the
		 * single-friend reply of flag 2.
		 */
		private class friendsAsing extends RESTLoaderAsycn {
			private int flagID = -1;
			/**
			 * The field initializer runs when doRequest constructs the task, so the loading dialog
			 * appears before execute starts the request. It is closed at the end of customMethod.
			 */
			private ProgressDialog dialog = ProgressDialog.show(
					getSherlockActivity(), "", "Loading");

			public friendsAsing(Context context, String restMethod, Uri REST_URI,
					Bundle restParams, Bundle restBody, int flag) {
				super(context, restMethod, REST_URI, restParams, restBody);
				flagID = flag;
			}

			@Override
			public void customMethod(RESTResponse json) {
				int code = json.getCode();
				String datum = json.getData();
				// Parsing happens only for code 200 with a non-empty body; any other reply just
				// closes the dialog.
				if (code == 200 && !datum.equals("")) {
					try {

						JsonParser parser = new JsonParser();
						JsonObject resultJSON = (JsonObject) parser.parse(datum);
						// Going by the toasts, status -1 means not logged in, 0 means no such user
						// and 1 means success. Other values do nothing.
						int status = resultJSON.get("status").getAsInt();
						if (flagID == 0) {

							switch (status) {
							case -1:
								Toast.makeText(getSherlockActivity(),
										"You are not log in, please login first",
										Toast.LENGTH_SHORT).show();
								// Closes the hosting activity after the toast, sending the user
								// back from this screen.
								getSherlockActivity().finish();
								break;
							case 0:
								Toast.makeText(getSherlockActivity(),
										"User does not exist",
										Toast.LENGTH_SHORT).show();
								break;
							case 1:

								// Each entry must hold USERNAME, DISPLAY_NAME, PHONE and PHOTO. A
								// missing key throws, and the outer catch stops the loop with no
								// success toast.
								JsonArray listFriends = resultJSON.get(
										"listFriend").getAsJsonArray();

								for (int i = 0; i < listFriends.size(); i++) {
									JsonObject temp = listFriends.get(i)
											.getAsJsonObject();

									String username = temp.get("USERNAME")
											.getAsString();
									String display_name = temp
											.get("DISPLAY_NAME").getAsString();
									String nomer = temp.get("PHONE")
											.getAsString();
									String photo = temp.get("PHOTO")
											.getAsString();

									// Saved to the database first and then appended to the
									// adapter, so the visible list matches what onActivityCreated
									// will read next time.
									centerDatabase.addOrReplaceFriends(
											username, display_name, nomer,
											photo);

									FriendsItemObject itemObj = new FriendsItemObject(
											username, display_name, photo,
											nomer);
									categoryAdaper.addFriendsAdapter(itemObj);

								}

								Toast.makeText(getSherlockActivity(),
										"Successfull", Toast.LENGTH_SHORT)
										.show();
								break;

							default:
								break;

							}
							Log.d("FriendsFragment", "Phone" + datum);
						} else if (flagID == 1) {
							// Handles the phone reply the same way as the contact import,
							// including the listFriend array.
							switch (status) {
							case -1:
								Toast.makeText(getSherlockActivity(),
										"You are not log in, please login first",
										Toast.LENGTH_SHORT).show();
								getSherlockActivity().finish();
								break;
							case 0:
								Toast.makeText(getSherlockActivity(),
										"User does not exist",
										Toast.LENGTH_SHORT).show();
								break;
							case 1:

								JsonArray listFriends = resultJSON.get(
										"listFriend").getAsJsonArray();

								for (int i = 0; i < listFriends.size(); i++) {
									JsonObject temp = listFriends.get(i)
											.getAsJsonObject();

									String username = temp.get("USERNAME")
											.getAsString();
									String display_name = temp
											.get("DISPLAY_NAME").getAsString();
									String nomer = temp.get("PHONE")
											.getAsString();
									String photo = temp.get("PHOTO")
											.getAsString();

									centerDatabase.addOrReplaceFriends(
											username, display_name, nomer,
											photo);

									FriendsItemObject itemObj = new FriendsItemObject(
											username, display_name, photo,
											nomer);
									categoryAdaper.addFriendsAdapter(itemObj);

								}

								Toast.makeText(getSherlockActivity(),
										"Successfull", Toast.LENGTH_SHORT)
										.show();
								break;
							default:
								break;

							}
							Log.d("FriendsFragment", "Phone" + datum);
						} else if (flagID == 2) {
							// The username reply carries a single friend object, not an array.
							switch (status) {
							case -1:
								Toast.makeText(getSherlockActivity(),
										"You are not log in, please login first",
										Toast.LENGTH_SHORT).show();
								// Unlike flags 0 and 1, the not-logged-in case here only shows the
								// toast and leaves the activity open.
								break;
							case 0:
								Toast.makeText(getSherlockActivity(),
										"User does not exist",
										Toast.LENGTH_SHORT).show();
								break;
							case 1: {
								JsonObject temp = resultJSON.get("friend")
										.getAsJsonObject();

								String username = temp.get("USERNAME")
										.getAsString();
								String display_name = temp.get("DISPLAY_NAME")
										.getAsString();
								String nomer = temp.get("PHONE").getAsString();
								String photo = temp.get("PHOTO").getAsString();

								centerDatabase.addOrReplaceFriends(username,
										display_name, nomer, photo);

								FriendsItemObject itemObj = new FriendsItemObject(
										username, display_name, photo, nomer);
								categoryAdaper.addFriendsAdapter(itemObj);
								Toast.makeText(getSherlockActivity(),
										"Successfull", Toast.LENGTH_SHORT)
										.show();
								break;
							}
							default:
								break;

							}
							Log.d("FriendsFragment", "Username" + datum);
						}

					} catch (Exception e) {

					}

				}
				// Runs on every path, including non-200 replies and parse errors swallowed by the
				// catch above, so the loading dialog is always closed.
				dialog.dismiss();

			}

		}

	}
}
