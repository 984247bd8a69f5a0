/*
 * Hosts a personal achievement list fragment, which the activity adds to its content view only if
 * that slot is empty. In onActivityCreated the fragment fills its list with ten generated rows
 * through its adapter and assembles a loader argument bundle of URI, parameters and headers.
 * onCreateLoader builds a GET RESTLoader from such a bundle. onLoadFinished accepts only a 200
 * response with a non-empty body and hands that body to the Gson-based category parser; otherwise
 * it shows a toast.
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
import com.cyrezo.muzikmuzik.adapter.AchievementPersonalAdapter;
import com.cyrezo.muzikmuzik.object.AchievementPersonalItems;
import com.cyrezo.muzikmuzik.object.CategoryObject;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;

import java.util.ArrayList;
import java.util.List;

public class AchievementPersonalFragment extends SherlockFragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the restored fragment already occupies android.R.id.content; adding
        // unconditionally would put a second instance over it.
        if (fm.findFragmentById(android.R.id.content) == null) {
            AchievementPersonal list = new AchievementPersonal();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
	
	public static class AchievementPersonal extends SherlockFragment implements
	LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>  {
		/**
		 * Bundle keys shared between the argument-building code in onActivityCreated and the
		 * lookups in onCreateLoader; both sides must use the same strings.
		 */
		private static final String ARGS_HEADERSS = "telkom.gamestore.ARGS_HEADERSS";
		private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";
		private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
		private static final int LOADER = 1;
		private static final String TAG = AchievementPersonalFragment.class.getName();
		private AchievementPersonalAdapter personalAdapter;
		
		private List<AchievementPersonalItems> items = new ArrayList<AchievementPersonalItems>();
			
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The null parent means XML layout params on the root are not applied here; the
			// fragment manager places the returned view into its container.
			View rootView = inflater.inflate(R.layout.achievement_personal, null);

			return rootView;
		}
		
		@Override 
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Looked up via the activity, which works because by onActivityCreated the fragment's
			// view has been added to the activity hierarchy.
			ListView listViewPersonal=(ListView)getSherlockActivity().findViewById(R.id.listview_personal);
			personalAdapter = new AchievementPersonalAdapter(getSherlockActivity(),R.layout.achievement_personal_items);
			// Ten rows for i from 0 to 9. For i = 7 the row is id 7, "Game7", "By Company7", an
			// empty string and the fixed text "30 of 100".
			for(int i =0 ; i < 10;i++){
				AchievementPersonalItems item = new AchievementPersonalItems(i, "Game"+i, "By Company"+i, "", "30 of 100");
				personalAdapter.add(item);
			}
			listViewPersonal.setAdapter(personalAdapter);
		
			Uri categoryUri = Uri.parse("http://market.example/gamecenter/index.php/gc/get_category");
			Bundle params = new Bundle();
  
	        Bundle headers = new Bundle();
	        headers.putString("Andra", "Ganteng");
	  

	        // The three entries go in under exactly the keys onCreateLoader tests with
	        // containsKey.
	        Bundle args = new Bundle();
	        args.putParcelable(ARGS_URI, categoryUri);
	        args.putParcelable(ARGS_PARAMS, params);
	        args.putParcelable(ARGS_HEADERSS, headers);
		}
		
		/**
		 * Must be called while attached, since the ConnectivityManager is obtained from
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
		 * Returns null unless args holds both the URI and params keys. The header key is optional
		 * and decides between the five-argument and four-argument constructor. The loader id plays
		 * no part in the choice.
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
	        // Only the pair of code 200 and a non-empty body counts as success. A 304 with a body,
	        // or a 200 with an empty string, both take the toast branch.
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
	     * No fields hold loaded data, so a reset has nothing to clear.
	     */
	    @Override
	    public void onLoaderReset(final Loader<RESTLoader.RESTResponse> loader) {
	    }
	    
	    /**
	     * Starts from an empty list so the method can return a list even if parsing fails. A
	     * malformed body or an exception while reading the parsed object is logged under TAG and
	     * yields that empty list.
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
