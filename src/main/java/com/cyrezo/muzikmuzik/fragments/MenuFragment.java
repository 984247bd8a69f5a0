/*
 * Builds the side menu: a two-row list (store and about), a profile header with the stored avatar
 * and either the username or "Guest", and a search action in the options menu. Row taps are
 * dispatched by list position to start activities or show an about dialog. The logout branch calls
 * doRequest, which builds the URL and cookie header and runs connectionToServer; its callback acts
 * on the flag it was given. All preference reads go through preferenceAPI, which is created in
 * onActivityCreated, so that method must run before any click or response handling.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.main.Achievement;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.main.LoginActivity;
import com.cyrezo.muzikmuzik.main.MyCoinTabs;
import com.cyrezo.muzikmuzik.main.MyFriendTabs;
import com.cyrezo.muzikmuzik.main.SearchResult;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the context-taking constructor; a fragment recreated by the system
 * goes through the no-argument one instead, and mContext is then filled in onActivityCreated.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends BaseF {

	private SampleAdapter adapter;

	private ListView listView;
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	/**
	 * Width and height passed to the image tag factory for the avatar.
	 */
	private int SIZE = 50;
	private SharedPreferenceAPI preferenceAPI;
	private Context mContext;

	public MenuFragment() {
		mContext = getSherlockActivity();
	}

	public MenuFragment(Context context) {
		mContext = context;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the no-argument constructor runs before the fragment is attached
		if (mContext == null)
			mContext = getSherlockActivity();
		listView = (ListView) getSherlockActivity().findViewById(R.id.list);
		imageManager = ApplicationGameCenter.getImageLoader();
		
		// The default avatar serves as both placeholder and error image, so a missing or failing
		// photo still shows something.
		imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE, R.drawable.avatar_default2);
		imageTagFactory.setErrorImageId(R.drawable.avatar_default2);
		imageTagFactory.setSaveThumbnail(true);
		adapter = new SampleAdapter(getActivity());
		// Rows are added in position order, store at 0 and about at 1, matching the switch below.
		// The IDs 0 and 6 are stored on the items but the switch reads position, not ID.
		adapter.add(new SampleItem(0, "MuzikASik", R.drawable.btn_store));
		adapter.add(new SampleItem(6, "About Us"));
		// Must exist before any click or the header code below reads preferences.
		preferenceAPI = new SharedPreferenceAPI(mContext);
		setHasOptionsMenu(true);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				switch (position) {
				case 0:
					Intent storeIntent = new Intent(mContext,GameStoreTabs.class);
					// SINGLE_TOP reuses the store activity if it is already on top instead of
					// stacking a copy.
					storeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(storeIntent);
					break;

				case 1:
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 50;
					params.topMargin=50;
					TextView aboutText = new TextView(getSherlockActivity());
					aboutText.setText("MuzikASik By Example Studio \nversion 1 \nCopyright 2014");
					aboutText.setTextSize(20);
					aboutText.setPadding(20, 50, 20, 50);
					aboutText.setLayoutParams(params);
					new AlertDialog.Builder(getSherlockActivity())
					.setTitle("About us")
					.setView(aboutText)
					.show();
					break;

				case 3:
					Intent coinIntent = new Intent(mContext,
							 MyCoinTabs.class);
				 		startActivity(coinIntent);

					break;
				case 4:
					Intent achievementIntent = new Intent(mContext,
							 Achievement.class);
				 		startActivity(achievementIntent);
					break;
				case 5:
					Intent friendIntent = new Intent(mContext,
						    MyFriendTabs.class);
				 		startActivity(friendIntent);
					break;

				case 7:
					// A login flag of 1 means logged in, and a logout request is sent with state
					// 2. Otherwise the flag is forced to -1 and a toast is shown.
					if (preferenceAPI.getSharedPreferenceInt("login") == 1) {
						doRequest("logout", 2);
					}
					else {
						preferenceAPI.setSharedPreferenceInt("login", -1);
						Toast.makeText(mContext, "Anda tidak login cuy!!!!",
								Toast.LENGTH_SHORT).show();
					}
					
					break;

				}

			}

		});
		listView.setAdapter(adapter);
		// Filling the header is wrapped so that any failure, such as a missing view or a loader
		// problem, silently leaves the header unchanged.
		try{
		String username = preferenceAPI.getSharedPreferenceString("username_menu");
		String photo_profile = preferenceAPI.getSharedPreferenceString("display_menu");
		ImageView ima = (ImageView) getSherlockActivity().findViewById(R.id.image);
		 TextView name = (TextView) getSherlockActivity().findViewById(R.id.name);
        ImageTag tag = imageTagFactory.build(photo_profile);
        ima.setTag(tag);
        imageManager.getLoader().load(ima);
        // The stored username is shown only while the login flag is 1.
        name.setText(preferenceAPI.getSharedPreferenceInt("login") == 1 ? username : "Guest");
		}
		catch(Exception e){}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Menu row model; an iconRes of -1 means the row has no icon.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes = -1;
		public int ID;

		public SampleItem(int ID, String tag) {
			this.tag = tag;
			this.ID = ID;
		}

		public SampleItem(int ID, String tag, int iconRes) {
			this.tag = tag;
			this.ID = ID;
			this.iconRes = iconRes;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		private Context mContext;

		public SampleAdapter(Context context) {

			super(context, 0);
			mContext = context;

		}

		/**
		 * Inflates a row only when no recycled view is offered, then sets the icon (if any), the
		 * bold font and the label.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.frag_row, null);
			}

			android.widget.ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);

			if (getItem(position).iconRes != -1) {

				icon.setImageResource(getItem(position).iconRes);

			}

			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/Roboto_Bold.ttf");
			title.setTypeface(typeface);
			title.setText(getItem(position).tag);

			return convertView;

		}

	}
	
	/**
	 * Sends a GET to BASE_URL + PRIMARY_PATH + data, e.g. data "logout" appends "logout" to the
	 * path. The cookie is rebuilt from stored session pairs the same way as in the installed-apps
	 * list, and state becomes the flag that selects how the response is handled.
	 */
	private void doRequest(String data, int state) {

		String dataHeader = createDataHeader(mContext);
		String server_url = LINK.BASE_URL + LINK.PRIMARY_PATH;
		String url = server_url + data;
		Uri action = Uri.parse(url);
		Bundle headers = new Bundle();
		headers.putString("DATA", dataHeader);
		String sessions = preferenceAPI.getSharedPreferenceString("sessions");
		if (!sessions.equals("")) {
			try {
				String cookie = "";
				JSONArray jarray = new JSONArray(sessions);
				for (int i = 0; i < jarray.length(); i++) {
					JSONArray jarray2 = new JSONArray(jarray.getString(i));
					if (jarray2.length() >= 2)
						cookie += (jarray2.getString(0) + "=" + jarray2
								.getString(1) + ";");
				}
				if (!cookie.equals(""))
					headers.putString("Cookie", cookie);
			} catch (JSONException e) {

			}

		}
		// Empty path and empty params; state is passed through as the flag.
		connectionToServer request = new connectionToServer(mContext, "GET",
				"", action, new Bundle(), headers, state);
		request.execute(new Bundle());
	}

	/**
	 * Keeps the response body in Result only for a 200 with a non-empty body, and branches on flag
	 * to decide the follow-up.
	 */
	private class connectionToServer extends RESTLoaderAsycn {
		private String Result;
		private int flag;

		public connectionToServer(Context context, String verb, String path,
				Uri action, Bundle params, Bundle headers, int flag) {
			super(context, verb, path, action, params, headers);
			Result = "";
			this.flag = -1;
			this.flag = flag;
		}

		@Override
		public void customMethod(RESTResponse json) {
			int code = json.getCode();
			String result = json.getData();
			// A non-200 code or an empty body both count as failure.
			if (code == 200 && !result.equals(""))
				Result = result;
			else
				Result = "";
			if (!Result.equals("")) {

				// Flag 0 maps known status codes to toasts, and unlisted codes show nothing. Flag
				// 2 is logout: it clears the login flag, opens the login screen and finishes the
				// host activity.
				if (flag == 0) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(Result);
						if (jsonObject.getInt("status") == -1)
							Toast.makeText(mContext,
									"Proccess Error:unkown, Try Again",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 0)
							Toast.makeText(mContext,
									"Proccess Abort: Username has been registered",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 1)
							Toast.makeText(mContext,
									"Proccess Error:not insert into database, Try Again",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 10)
							Toast.makeText(mContext, "Proccess Success",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 11)
							Toast.makeText(mContext,
									"Proccess Abort: Your SIM Card could not been registered",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 12)
							Toast.makeText(mContext,
									"Proccess Abort: Your SIM Card has been registered",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 20)
							Toast.makeText(mContext,
									"Proccess Abort: Username and password not correct",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 21)
							Toast.makeText(mContext,
									"Proccess Abort: Username not correct",
									Toast.LENGTH_SHORT).show();
						else if (jsonObject.getInt("status") == 22)
							Toast.makeText(mContext,
									"Proccess Abort: Password not correct",
									Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {

					}

				} 
				
				else if (flag == 2) {
					preferenceAPI.setSharedPreferenceInt("login", -1);
					Intent loginIntent = new Intent(mContext,
							LoginActivity.class);
					startActivity(loginIntent);
					getActivity().finish();
					
				}
				Bundle b = new Bundle();
				b.putString("result", Result);

			} else {

				// On failure the login flag is reset to -1 whatever the flag was, so a failed
				// logout still marks the user logged out locally but stays on this screen.
				preferenceAPI.setSharedPreferenceInt("login", -1);

			}		}
	}
	
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
		// Item id 1 is reused by findItem below. The action view is a collapsible edit field that
		// expands in place when tapped.
		menu.add(Menu.NONE, 1, Menu.NONE, "Search").setIcon(
				R.drawable.abc_ic_search).setActionView(
				R.layout.abc_collapsible_edittext).setShowAsAction(
				com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS
						| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		final com.actionbarsherlock.view.MenuItem menuItem = menu
				.findItem(1);

		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			public boolean onMenuItemActionExpand(MenuItem item) {
				final EditText search = (EditText) item.getActionView()
						.findViewById(R.id.editsearch);
				// A fresh editor listener is attached on every expand.
				search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action runs a search, but true is returned for every
						// action, so other editor actions are consumed too.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							// The query is read before the field is cleared; Search copies it with
							// toString, so clearing afterwards does not empty it.
							Search(search.getText());
							search.setText("");
							menuItem.collapseActionView();
						}
						return true;
					}
				});

				// return false if you don't want action expand
				return true;
			}

			public boolean onMenuItemActionCollapse(MenuItem item) {
				// return false if you don't want action collapse
				return true;
			}
		});
	}

	// simple search action
	private void Search(Editable text) {
		// Passes the query text to the results screen under the "search" extra.
		startActivity(new Intent(getActivity(), SearchResult.class).putExtra("search", text.toString()));
	}
}
