/*
 * Shows a sectioned app list in a fragment hosted by an activity, filled through the support
 * LoaderManager. onActivityCreated builds an argument bundle, calls initLoader with id 0, then
 * creates the list and adapter that onLoadFinished later refills. onCreateLoader always returns an
 * InstalledLoader, which produces two section headers and seven entries in the background and
 * caches the result. That loader redelivers the cache on each start and reloads when nothing is
 * cached or ten minutes have passed since the previous start.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.adapter.MyAppAdapter;
import com.cyrezo.muzikmuzik.object.Item;
import com.cyrezo.muzikmuzik.object.ItemEntryMyApp;
import com.cyrezo.muzikmuzik.object.ItemSectionMyApp;
import com.cyrezo.muzikmuzik.utils.BaseF;

import java.util.ArrayList;
import java.util.List;

public class AppInstalledFragment extends SherlockFragmentActivity {
	/**
	 * Keys for the loader argument bundle; onCreateLoader checks for both, but builds the same
	 * loader whether or not they are present.
	 */
	private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
    private static final String ARGS_URI = "com.cyrezo.ARGS_URI";
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Adding only into an empty content slot keeps a fragment restored after recreation from
        // being doubled.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	AppInstalled entry = new AppInstalled();
            fm.beginTransaction().add(android.R.id.content, entry).commit();
        }
    }
	
	public static class AppInstalled extends BaseF implements 
	LoaderManager.LoaderCallbacks<List<Item>> {
		private ArrayList<Item> items;
		private MyAppAdapter newsEntryAdapter;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// The null parent defers attachment to the fragment manager, which inserts the
			// returned view into the container.
			View rootView = inflater.inflate(R.layout.myappinstalled_list, null);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Found via the activity, which relies on the fragment's view already being in the
			// activity hierarchy during onActivityCreated.
			ListView newsEntryListView = (ListView)getSherlockActivity().findViewById(R.id.listView1);
			 /*
	         * ASYNCTASKLOADER DEFINITION
	         */
			Uri twitterSearchUri = Uri.parse("http://search.twitter.com/search.json");

	        Bundle params = new Bundle();
	        params.putString("q", "android");
	  

	        Bundle args = new Bundle();
	        args.putParcelable(ARGS_URI, twitterSearchUri);
	        args.putParcelable(ARGS_PARAMS, params);

			/*
			 * Load the data as normal
			 */
			getSherlockActivity().getSupportLoaderManager().initLoader(0, args, this); 
			// This is the exact list the adapter displays. onLoadFinished mutates it in place and
			// then notifies the adapter, so replacing it with a new instance later would leave the
			// adapter showing the old list.
			items = new ArrayList<Item>();
	        newsEntryAdapter = new MyAppAdapter(getSherlockActivity(), items);
			newsEntryListView.setAdapter(newsEntryAdapter);
		}
		
		/**
	     * create an instance of the InstalledLoader; the arguments are not used
	     */
		@Override
		public Loader<List<Item>> onCreateLoader(int id, Bundle args) {
	        if (args != null) {
	            if (args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
	            }
	        }

	        // Whatever the id and args, the result is a new InstalledLoader. It is given the
	        // application context, so the loader holds no reference to the activity across
	        // recreation.
	        return new InstalledLoader(getSherlockActivity().getApplicationContext());
	    }

		@Override
		public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
			// A null list shows a short toast and leaves the current rows untouched.
			if(data==null)
			{
				Toast.makeText(getSherlockActivity().getApplicationContext(),"Failed to load",Toast.LENGTH_SHORT).show();
			}
			else{
				// Replaces the rows with the delivered items; a repeated delivery adds no duplicates.
				items.clear();
				for(Item item : data){
					items.add(item);
				}
				newsEntryAdapter.notifyDataSetChanged();
			}
		}
					
	
		@Override
		public void onLoaderReset(Loader<List<Item>> loader) {
		}
	}
	
	/**
	 * Cache-aware loader: it keeps its last delivered list and a start timestamp so restarts can
	 * show data at once and reload only when needed.
	 */
	private static class InstalledLoader extends AsyncTaskLoader<List<Item>> {

        /**
         * Ten minutes in milliseconds (600000 / 60000 = 10). A start at least this long after the
         * previous start forces a fresh load.
         */
        private static final long STALE_DELTA = 600000;

        /**
         * Last list passed through deliverResult, redelivered by onStartLoading and cleared by
         * onReset.
         */
        private List<Item> mRestResponse;
        /**
         * currentTimeMillis of the most recent onStartLoading, or 0 after a reset.
         */
        private long mLastLoad;

        /**
         * create a new instance of the loader
         * @param context The {@link Context} to use
         */
        public InstalledLoader(Context context) {
            super(context);
        }

        @Override
        public List<Item> loadInBackground() {
            // Runs on the loader's worker thread. It builds nine items: an "Update" header with
            // three entries, then an "Up to date" header with four more.
            ArrayList<Item> itemsMyApp = new ArrayList<Item>();
            itemsMyApp.add(new ItemSectionMyApp(
    				"Update"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 1",
    				"By Sample Studio", "", 4.0F,"","update","1","package"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 2",
    				"By Sample Studio", "", 4.0F,"","update","2","package"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 3",
    				"By Sample Studio", "", 4.0F,"","update","3","package"));
    		itemsMyApp.add(new ItemSectionMyApp("Up to date"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 4",
    				"By Sample Studio", "", 4.0F,"","update","4","package"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 5",
    				"By Sample Studio", "", 4.0F,"","update","5","package"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 6",
    				"By Sample Studio", "", 4.0F,"","update","6","package"));
    		itemsMyApp.add(new ItemEntryMyApp("Item 7",
    				"By Sample Studio", "", 4.0F,"","update","7","package"));
    		return itemsMyApp;
	
        }

        @Override
        public void deliverResult(List<Item> data) {
            // The result is cached before being passed on, so a later onStartLoading can hand it
            // back without loading again.
            mRestResponse = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            // With a cached list the UI receives it immediately, even when a reload is triggered
            // right after.
            if (mRestResponse != null) {
                super.deliverResult(mRestResponse);
            }

            // Reloads when nothing is cached or the cache is stale. With the last start at t=0, a
            // start at t=650000 gives 650000 >= 600000 and forceLoad runs; at t=300000 the cached
            // list is only redelivered.
            if (mRestResponse == null || System.currentTimeMillis() - mLastLoad >= STALE_DELTA) {
                forceLoad();
            }

            // The timestamp advances on every start, not only when a load runs, so staleness is
            // measured from the previous start.
            mLastLoad = System.currentTimeMillis();
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any background load still in flight.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();

            // Cancels a running load before the cache and timestamp are cleared, so the next start
            // finds no cache and always loads.
            onStopLoading();

            mRestResponse = null;
            mLastLoad = 0;
        }
    }
}
