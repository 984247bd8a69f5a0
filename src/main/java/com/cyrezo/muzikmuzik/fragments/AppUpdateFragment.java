/*
 * Hosts a list screen: the activity attaches an AppUpdate fragment to its content area once. That
 * fragment starts an UpdateLoader through the activity's loader manager and copies each delivered
 * list of Items into the list its MyAppAdapter shows. UpdateLoader builds its rows in
 * loadInBackground and keeps the last result, so a restarted loader hands it back at once. It
 * reloads only when nothing is cached or ten minutes have passed since the last start. The
 * activity also holds helpers that read installed non-system packages into PInfo records and log
 * those whose stored version name differs from the one the package manager reports.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.adapter.MyAppAdapter;
import com.cyrezo.muzikmuzik.object.Item;
import com.cyrezo.muzikmuzik.object.ItemEntryMyApp;
import com.cyrezo.muzikmuzik.object.ItemSectionMyApp;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateFragment extends SherlockFragmentActivity {
	/**
	 * Bundle keys under which onActivityCreated stores the request URI and parameters for the
	 * loader; onCreateLoader checks for both.
	 */
	private static final String ARGS_PARAMS = "com.cyrezo.update.ARGS_PARAMS";
	private static final String ARGS_URI = "com.cyrezo.update.ARGS_URI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final FragmentManager fm = getSupportFragmentManager();

		// A fragment is added only when the content container has none yet; after recreation the
		// framework has already restored the earlier one, and adding another would stack two
		// lists.
		Fragment list = fm.findFragmentById(android.R.id.content);
		if (list == null) {
			list = new AppUpdate();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}
	
	
	   /**
	    * Walks the installed non-system apps and asks the package manager again for each one's
	    * version name. It logs the record through prettyPrint when getUpdate finds the two strings
	    * differ. The full list is returned whether or not anything was logged.
	    */
	   private ArrayList<PInfo> getPackages() { 
	        ArrayList<PInfo> apps = getInstalledApps(false);
	        final int max = apps.size();
	        for (int i=0; i<max; i++) {
	        	String currentVersion = getVersionName(this, apps.get(i).pname);
	        	
	        	// getVersionName returns null when the package is not found, so this check keeps
	        	// getUpdate from being called with a null receiver.
	        	if(currentVersion !=null){
	        		if(getUpdate(currentVersion, apps.get(i).versionName)){
	        			apps.get(i).prettyPrint();
	        		}
	        	}

	        }
	        return apps;
	    }

	    /**
	     * Collects label, package name, version name, version code and icon for each installed
	     * package whose FLAG_SYSTEM bit is clear. FLAG_SYSTEM is bit 0, so masking with it yields
	     * 1 for system apps and 0 for the rest.
	     */
	    private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
	        ArrayList<PInfo> res = new ArrayList<PInfo>();        
	        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
	        for(int i=0;i<packs.size();i++) {
	            PackageInfo p = packs.get(i);
	            if ((packs.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 ){
	                //System application
	            } else {
	                //Non-system application
	                PInfo newInfo = new PInfo();
	                newInfo.appname = p.applicationInfo.loadLabel(getPackageManager()).toString();
	                newInfo.pname = p.packageName;
	                newInfo.versionName = p.versionName;
	                newInfo.versionCode = p.versionCode;
	                newInfo.icon = p.applicationInfo.loadIcon(getPackageManager());
	                res.add(newInfo);
	            }
	        }
	        return res; 
	    }
	    
	    /**
	     * Holder for one package's details, filled field by field in getInstalledApps; the
	     * empty-string and zero defaults hold until then.
	     */
	    private class PInfo {
	        private String appname = "";
	        private String pname = "";
	        private String versionName = "";
	        private int versionCode = 0;
	        private Drawable icon;
	        private void prettyPrint() {
	            Log.d("APPDEV" , "appname="+appname+",package="+pname+",versi"+versionName+",versicode"+versionCode );
	        }
	    }

	    /**
	     * Returns the versionName string, or null when the package is not installed.
	     */
	    public static String getVersionName(Context context, String packageName){

		    PackageManager pManager = context.getPackageManager();
		    String packageVersion = null;

		    // A package that is not installed throws NameNotFoundException, which is swallowed so
		    // the method returns the initial null.
		    try {
			    PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
			    packageVersion = packageInfo.versionName;

		    }
		    catch (PackageManager.NameNotFoundException e) {
		    }
		    return packageVersion ;
	    }
	    
	    /**
	     * Treats any textual difference as an update: "1.0" vs "1.0" gives false, while "1.0" vs
	     * "1.1" and also "1.1" vs "1.0" give true, since no numeric ordering is applied. A null
	     * current throws NullPointerException; a null other gives true.
	     */
	    public static boolean getUpdate(String current, String other){
	    	boolean isUpdate = true;
	    	if (current.equals(other)) {
	    		isUpdate = false;
	    	}
	    return isUpdate;
	    }
	    

	/**
	 * Displays the loader's rows; items is the same list handed to MyAppAdapter, so it is changed
	 * in place and the adapter notified rather than replaced.
	 */
	public static class AppUpdate extends SherlockFragment  implements
	LoaderManager.LoaderCallbacks<List<Item>>
	{

		ArrayList<Item> items;
		MyAppAdapter newsEntryAdapter;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.myappupdate_list, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Looked up through the activity, which works because by onActivityCreated the view
			// inflated in onCreateView is attached to it.
			ListView newsEntryListView = (ListView) getSherlockActivity().findViewById(R.id.listView2);

			items = new ArrayList<Item>();

			final Uri twitterSearchUri = Uri.parse("http://search.twitter.com/search.json");
			final Bundle params = new Bundle();
			params.putString("q", "android");

			Bundle args = new Bundle();
			args.putParcelable(ARGS_URI, twitterSearchUri);
			args.putParcelable(ARGS_PARAMS, params);

			// Loader id 1 on the activity's loader manager: if a loader with that id already
			// exists, it is reused along with any result it holds instead of being created again.
			getSherlockActivity().getSupportLoaderManager().initLoader(1, args, this);
			newsEntryAdapter = new MyAppAdapter(getSherlockActivity(), items);
			newsEntryListView.setAdapter(newsEntryAdapter);

		}

		@Override
		public Loader<List<Item>> onCreateLoader(int id, Bundle args) {
			if (args != null && args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {

			}

			return new UpdateLoader(getSherlockActivity().getApplicationContext());
		}

		@Override
		public void onLoaderReset(Loader<List<Item>> loader) {

		}

		@Override
		public void onLoadFinished(Loader<List<Item>> loader,
				List<Item> data) {
			// A null list only produces a toast; the rows already shown stay on screen.
			if (data == null) {
				Toast.makeText(getSherlockActivity().getApplicationContext(), "Failed to load", Toast.LENGTH_SHORT).show();
			} else {
				// Existing rows are cleared first, so a redelivered cached result replaces what is
				// shown rather than duplicating it.
				items.clear();
				for(Item item: data)
				{

					items.add(item);
				}
				newsEntryAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Static, so it holds no reference to the outer activity and gets its context only through the
	 * constructor.
	 */
	private static class UpdateLoader extends AsyncTaskLoader<List<Item>> {
		/** Sets the delta for the data to be reloaded (10 minutes) */
		private static final long STALE_DELTA = 600000; // 10 minutes

		/** Last loading time */
		private long mLastLoad;

		/** The response data */
		private List<Item> mRestResponse;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the context
		 */
		public UpdateLoader(final Context context) {
			super(context);

		}

		@Override
		public List<com.cyrezo.muzikmuzik.object.Item> loadInBackground() {

			// Builds the same fixed list on every call: one section header followed by seven
			// entries that differ only in title and the seventh argument.
			final ArrayList<Item> items = new ArrayList<Item>();

		// HEADER SECTION
			items.add(new ItemSectionMyApp("Category 1"));

			// ROW SECTION
			items.add(new ItemEntryMyApp("Item 1", "By Demo Studio", "", 4.0f, "", "update", "1", "package"));
			items.add(new ItemEntryMyApp("Item 2", "By Demo Studio", "", 4.0f, "", "update", "2", "package"));
			items.add(new ItemEntryMyApp("Item 3", "By Demo Studio", "", 4.0f, "", "update", "3", "package"));
			items.add(new ItemEntryMyApp("Item 4", "By Demo Studio", "", 4.0f, "", "update", "4", "package"));
			items.add(new ItemEntryMyApp("Item 5", "By Demo Studio", "", 4.0f, "", "update", "5", "package"));
			items.add(new ItemEntryMyApp("Item 6", "By Demo Studio", "", 4.0f, "", "update", "6", "package"));
			items.add(new ItemEntryMyApp("Item 7", "By Demo Studio", "", 4.0f, "", "update", "7", "package"));


			return items;
		}

		@Override
		public void deliverResult(final List<Item> data) {
			// Keeps the delivered list so onStartLoading can hand it back immediately when the
			// loader is started again.
			mRestResponse = data;
			super.deliverResult(data);
		}

		@Override
		protected void onStartLoading() {
			// If we currently have a result available, deliver it
			if (mRestResponse != null) {
				super.deliverResult(mRestResponse);
			}

			// Do we have a result or should we check for staleness
			if (mRestResponse == null || System.currentTimeMillis() - mLastLoad >= STALE_DELTA) {
				forceLoad();
			}

			// Stamped on every start, not when a load finishes, so the ten-minute window counts
			// from the most recent start.
			mLastLoad = System.currentTimeMillis();
		}

		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible
			cancelLoad();
		}

		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with 'data'
			mRestResponse = null;

			// Reset stale startTime, so we know this loader should be
			// considered stale
			mLastLoad = 0;
		}
	}
}
