/*
 * Hosts a ranking fragment for all players, added to the activity's content view only when no
 * fragment is there yet. On activity creation the fragment attaches an adapter with ten generated
 * player rows and assembles a request bundle of URI, parameters and headers. The loader callbacks
 * turn such a bundle into a GET RESTLoader and, on a 200 response with a non-empty body, parse it
 * with Gson into category items; other outcomes show a toast.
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
import com.cyrezo.muzikmuzik.adapter.AchievementRankAdapter;
import com.cyrezo.muzikmuzik.object.AchievementRankItems;
import com.cyrezo.muzikmuzik.object.CategoryObject;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;

import java.util.ArrayList;
import java.util.List;

public class AchievementRankFragment extends SherlockFragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Checking the content slot first means a fragment restored after rotation is reused
        // instead of a duplicate being added.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	AchievementAllPlayer list = new AchievementAllPlayer();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
	
	public static class AchievementAllPlayer extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>  {
		/**
		 * Keys for the loader argument bundle; the writer in onActivityCreated and the reader in
		 * onCreateLoader depend on these identical strings.
		 */
		private static final String ARGS_HEADERSS = "telkom.gamestore.ARGS_HEADERSS";
		private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";
		private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
		private static final int LOADER = 1;
		private static final String TAG = AchievementRankFragment.class.getName();
		
		private AchievementRankAdapter rankAdapter;
		private List<AchievementRankItems> items = new ArrayList<AchievementRankItems>();
			
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflating without a parent leaves attachment to the fragment manager, which adds the
			// returned root view to the container.
			View rootView = inflater.inflate(R.layout.achievement_allplayer, null);

			return rootView;
		}
		
		@Override 
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Found through the activity, relying on the fragment's inflated view already being
			// part of the activity hierarchy at this stage.
			ListView listViewAllplayer=(ListView)getSherlockActivity().findViewById(R.id.listview_allplayer);
			rankAdapter = new AchievementRankAdapter(getSherlockActivity(),R.layout.achievement_rank_items);
			// Ten rows for i from 0 to 9. Row 4, for example, is id 4, "Teman4", two empty
			// strings, then "13" and "1000".
			for(int i =0 ; i < 10;i++){
				AchievementRankItems item = new AchievementRankItems(i, "Teman"+i, "", "", "13","1000");
				rankAdapter.add(item);
			}
			listViewAllplayer.setAdapter(rankAdapter);
		
			Uri categoryUri = Uri.parse("http://market.example/gamecenter/index.php/gc/get_category");
			Bundle params = new Bundle();
  
	        Bundle headers = new Bundle();
	        headers.putString("Andra", "Ganteng");
	  

	        // Collects URI, an empty params bundle and headers under the keys that onCreateLoader
	        // requires and optionally reads.
	        Bundle args = new Bundle();
	        args.putParcelable(ARGS_URI, categoryUri);
	        args.putParcelable(ARGS_PARAMS, params);
	        args.putParcelable(ARGS_HEADERSS, headers);
		}
		
		/**
		 * True only for a non-null active network that reports itself connected. The fragment must
		 * be attached, because the service comes from its activity.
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
		 * Builds a GET RESTLoader when args carries both the URI and params keys, adding headers
		 * only if their key is present. Otherwise it returns null, and id is ignored throughout.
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
	        // A response counts only when the code is exactly 200 and the body is non-empty. Every
	        // other combination falls through to the short toast.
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
	     * The fragment stores nothing from the loader, so there is nothing to drop on reset.
	     */
	    @Override
	    public void onLoaderReset(final Loader<RESTLoader.RESTResponse> loader) {
	    }
	    
	    /**
	     * Gson fills a CategoryObject from the body and its category list is returned. If anything
	     * throws, the error is logged with TAG and the initially created empty list is returned.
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
