/*
 * Hosts one achievement list fragment in an activity and fills its list with ten generated rows.
 * The activity adds the fragment to the content view only when none is there yet. Once its
 * activity exists, the fragment builds the adapter and rows and prepares a request bundle keyed by
 * the ARGS_ constants. As a loader callback it turns such a bundle into a GET RESTLoader. When a
 * load finishes, it parses a usable JSON body with Gson into category items, or shows a short
 * toast if the response cannot be used.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.adapter.AchievementFriendsAdapter;
import com.cyrezo.muzikmuzik.object.AchievementFriendsItems;
import com.cyrezo.muzikmuzik.object.CategoryObject;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;

import java.util.ArrayList;
import java.util.List;

public class AchievementFriendsFragment extends SherlockFragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment into
        // android.R.id.content, so adding one only when that slot is empty avoids stacking a
        // second copy on top of it.
        if (fm.findFragmentById(android.R.id.content) == null) {
            AchievementFriends list = new AchievementFriends();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
	
	public static class AchievementFriends extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>  {
		
		/**
		 * Keys under which the request URI, query parameters and headers are stored in a loader
		 * argument bundle; onCreateLoader reads the bundle back with these same keys.
		 */
		private static final String ARGS_HEADERSS = "telkom.gamestore.ARGS_HEADERSS";
		private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";
		private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
		private static final String TAG = AchievementFriendsFragment.class.getName();
		
		
		private AchievementFriendsAdapter friendsAdapter;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the container; the fragment manager attaches the returned view itself.
			View rootView = inflater.inflate(R.layout.achievement_friends, null);

			return rootView;
		}
		
		@Override 
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The list is found through the activity rather than the fragment's root view, which
			// relies on that view already being in the activity's hierarchy when onActivityCreated
			// runs.
			ListView listViewFriends=(ListView)getSherlockActivity().findViewById(R.id.listview_friends);
			friendsAdapter = new AchievementFriendsAdapter(getSherlockActivity(),R.layout.achievement_friend_items);
			// Ten rows for i from 0 to 9. Row 3, for example, gets id 3, "Game3", "By Company3",
			// an empty string, then the fixed strings "50" and "100".
			for(int i =0 ; i < 10;i++){
				AchievementFriendsItems item = new AchievementFriendsItems(i, "Game"+i,"By Company"+i,"","50","100");
				friendsAdapter.add(item);
			}
			listViewFriends.setAdapter(friendsAdapter);
		
			Uri categoryUri = Uri.parse("http://market.example/gamecenter/index.php/gc/get_category");
			Bundle params = new Bundle();
  
	        Bundle headers = new Bundle();
	        headers.putString("Andra", "Ganteng");
	  

	        // Packs the URI, an empty parameter bundle and the header bundle under the three keys
	        // that onCreateLoader checks for.
	        Bundle args = new Bundle();
	        args.putParcelable(ARGS_URI, categoryUri);
	        args.putParcelable(ARGS_PARAMS, params);
	        args.putParcelable(ARGS_HEADERSS, headers);
		}
		
		/**
		 * Needs the fragment to be attached, because the connectivity service is reached through
		 * getSherlockActivity().
		 */
		public boolean isNetworkAvailable() {
	        ConnectivityManager cm = (ConnectivityManager) 
	        		getSherlockActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        // if no network is available networkInfo will be null, 
	        // otherwise check if we are connected
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnected()) {
	            return true;
	        } 
	        return false;
	    }
		
		/**
		 * URI and params must both be present. Headers are optional and, when present, select the
		 * five-argument RESTLoader constructor. Null args or a missing URI or params key return a
		 * null loader, and the id is never consulted.
		 */
		public Loader<RESTLoader.RESTResponse> onCreateLoader(final int id, final Bundle args) {
	        Loader<RESTLoader.RESTResponse> loader = null;

	        if (args != null) {
	            if (args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
	                final Uri action = args.getParcelable(ARGS_URI);
	                final Bundle params = args.getParcelable(ARGS_PARAMS);

	                if (args.containsKey(ARGS_HEADERSS)) {
	                    final Bundle headers = args.getParcelable(ARGS_HEADERSS);
	                    loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, action, params, headers);
	                } else {
	                    loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, action, params);
	                }
	            }
	        }

	        return loader;
	    }

	    @Override
	    public void onLoadFinished(final Loader<RESTLoader.RESTResponse> loader,
	    		final RESTLoader.RESTResponse data) {
	        // Success requires code 200 and a non-empty body. Any other code, such as 404 or 500,
	        // or an empty body shows a short toast instead.
	        final int responseCode = data.getCode();
	        final String jsonResults = data.getData();

	        if (responseCode == 200 && !jsonResults.equals("")) {
	            getCategoryFromJson(jsonResults);
	            isResumed();
	        } else {
	            Toast.makeText(getSherlockActivity(), "Failed to load Twitter data. Check your internet settings.",
	                    Toast.LENGTH_SHORT).show();
	        }
	    }

	    /**
	     * Nothing to release, since the fragment keeps no loaded data in fields.
	     */
	    @Override
	    public void onLoaderReset(final Loader<RESTLoader.RESTResponse> loader) {
	    }
	    
	    /**
	     * Gson maps the body onto CategoryObject and its category list is returned. Any exception
	     * during parsing or field access is logged, and the empty list created up front is
	     * returned instead.
	     */
	    private List<CategoryObject.CategoryItemObject> getCategoryFromJson(String jsonResponse) {
	        List<CategoryObject.CategoryItemObject> categories= new ArrayList<CategoryObject.CategoryItemObject>();

	        try { 
	            Gson gson = new Gson();
	            CategoryObject response =gson.fromJson(jsonResponse, CategoryObject.class);

	            categories = response.category;
	        } catch (Exception e) {
	            Log.e(TAG, "Failed to parse JSON.", e);
	        }

	        return categories;
	    }
    }
}
