/*
 * Shows a friend profile layout with a collapsible search field in the action bar and implements
 * LoaderManager callbacks that fetch a category list over REST. onCreate packs a category URI and
 * an empty params bundle under ARGS_URI and ARGS_PARAMS, the two keys onCreateLoader requires.
 * onLoadFinished parses a 200 reply with Gson and toasts otherwise. Submitting the search field
 * with the IME search action toasts the typed text.
 */
package com.cyrezo.muzikmuzik.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.object.CategoryObject;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFriendProfile extends SherlockFragmentActivity
		implements
			LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

	private static final String TAG = MyFriendProfile.class.getName();

	private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
	private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";

	private static final int LOADER = 2;

	Context context;

	String IMSI;

	final String HTTP_URL = "http://gamecenter.example/gamecenter/index.php/gc/buyCoinPacket";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends_profile_layout);

		context = getApplicationContext();

		Uri categoryUri = Uri
				.parse("http://gamecenter.example/gamecenter/index.php/gc/get_category");

		Bundle params = new Bundle();
		Bundle args = new Bundle();
		args.putParcelable(ARGS_URI, categoryUri);
		args.putParcelable(ARGS_PARAMS, params);

	}

	
	/**
	 * Uses the application context set in onCreate, so this must be called after onCreate.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    } 
	    return false;
	} 
	
	/**
	 * The item is added with ID 1 so findItem(1) can return it to attach the expand listener.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
		// add a menu item and set its action view
		menu.add(0, 1, 0, "Search").setIcon(R.drawable.abc_ic_search)
				.setActionView(R.layout.abc_collapsible_edittext)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		

		// get the menu item
		final MenuItem menuItem = menu.findItem(1);
		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// The editor listener is set on every expand; each call replaces the previous one
				// on the same EditText.
				final EditText search = (EditText) item.getActionView().findViewById(R.id.editsearch);
				
				search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						
						// Only the search action hides the keyboard, toasts the text, clears it
						// and collapses the view. The method returns true for every action, so
						// other actions are consumed as well.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
						Search(search.getText());
						search.setText("");
						menuItem.collapseActionView();
						
						
							
						}
						return true;
						
					}
				});
				return true;
			}
		});
		return true;
	}

	private void Search(Editable input){
		Toast.makeText(context, input, Toast.LENGTH_SHORT).show();
	}
	
	
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {

		Loader<RESTLoader.RESTResponse> loader = null;

		// Returns null unless both the URI and params keys are present.
		if (args != null && args.containsKey(ARGS_URI)
				&& args.containsKey(ARGS_PARAMS)) {
			Uri uri = args.getParcelable(ARGS_URI);
			Bundle params = args.getParcelable(ARGS_PARAMS);
			loader = new RESTLoader(context, RESTLoader.HTTPVerb.GET,
					uri, params);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
		int code = data.getCode();
		String json = data.getData();

		// Calls equals on the body, so the REST response must carry a non-null data string.
		if (code == 200 && !json.equals("")) {
			getCategoryFromJson(json);

		} else {
			Toast.makeText(context,
					"Failed to load Twitter data. Check your internet settings.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
	}

	/**
	 * Returns an empty list when parsing fails. It returns null when the JSON parses but has no
	 * "category" field, because Gson then leaves response.category null.
	 */
	private List<CategoryObject.CategoryItemObject> getCategoryFromJson(String json) {
		List<CategoryObject.CategoryItemObject> categoryItemObjects = new ArrayList<CategoryObject.CategoryItemObject>();
		try {
			Gson gson = new Gson();
			CategoryObject response = gson.fromJson(json, CategoryObject.class);
			categoryItemObjects = response.category;

		} catch (Exception e) {
			Log.e(TAG, "Failed to parse JSON.", e);
		}
		return categoryItemObjects;
	}


}
