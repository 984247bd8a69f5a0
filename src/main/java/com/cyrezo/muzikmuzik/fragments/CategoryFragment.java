/*
 * Shows a list of categories fetched from a REST endpoint and opens a detail screen when a row is
 * tapped. The activity adds a TestFragment to its content area once. The fragment checks
 * connectivity, then either starts a RESTLoader or refills its adapter from the static
 * mCatResponse cache; the loader is built in onCreateLoader from the URI, params and headers
 * bundled by doRequest. onLoadFinished parses the JSON with Gson, adds each category to both the
 * adapter and the cache, and shows the list; on a failed request it puts a message view in place
 * of the list. The list view, adapter and cache are static and are cleared as the fragment's view
 * and instance are destroyed.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.CategoryAdapter;
import com.cyrezo.muzikmuzik.main.GameStoreTabsDetail;
import com.cyrezo.muzikmuzik.object.CategoryObject;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends SherlockFragmentActivity {


	/**
	 * Static, so it is shared by every instance; it is set in onActivityCreated and cleared in
	 * onDestroyView, and the loader callbacks use it between those points.
	 */
	private static ListView simpleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final FragmentManager fm = getSupportFragmentManager();

		// Adds the fragment only when the container is empty, so a fragment restored after
		// recreation is not duplicated.
		Fragment list = fm.findFragmentById(android.R.id.content);
		if (list == null) {
			list = new TestFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}

	public static class TestFragment extends BaseF  implements
	LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>
	{
		/**
		 * Keys shared by doRequest, which packs the request, and onCreateLoader, which unpacks it.
		 */
		private static final String ARGS_URI = "telkom.gamestore.ARGS_URI";
		private static final String ARGS_PARAMS = "telkom.gamestore.ARGS_PARAMS";
		private static final String ARGS_HEADERSS = "telkom.gamestore.ARGS_HEADERSS";
		private static final String TAG = CategoryFragment.class.getName();
		
		public static CategoryAdapter categoryAdaper;
		/**
		 * Static cache of parsed categories, filled alongside the adapter in onLoadFinished; when
		 * it is non-empty, onActivityCreated replays it instead of sending another request.
		 */
		public static List<CategoryObject.CategoryItemObject> mCatResponse = new ArrayList<CategoryObject.CategoryItemObject>();
		
		private SharedPreferenceAPI preferenceAPI;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			return inflater.inflate(R.layout.list_simple, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			simpleList = (ListView)getSherlockActivity().findViewById(R.id.simpleList);
			categoryAdaper = new CategoryAdapter(getActivity(), R.layout.item_categories);

			// Hidden until rows arrive, from a successful response or from the cache.
			simpleList.setVisibility(View.GONE);

			preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
			simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					Intent categoryDetail = new Intent(getSherlockActivity(),GameStoreTabsDetail.class );
					// The ID extra comes from the adapter row at the tapped position; request code
					// 1234 goes to the activity's own startActivityForResult, so the result is
					// delivered to the hosting activity rather than to this fragment.
					categoryDetail.putExtra("ID", categoryAdaper.getItem(position).getId());
					getSherlockActivity().startActivityForResult(categoryDetail, 1234);

				}
			});
			
			simpleList.setAdapter(categoryAdaper);

			// With no connection no request is made; a centered "Connection Error" text is added
			// beside the list and set as its empty view, which the ListView shows in its place
			// while the adapter has no rows.
			if(isNetworkAvailable()){
				if(mCatResponse.size()==0){
					// Loader id 0; the bundle from doRequest is read back in onCreateLoader.
					getSherlockActivity().getSupportLoaderManager().initLoader(0, doRequest("get_category"), this);
				} else {
					// Clearing first keeps the adapter from holding a row twice when the cache is
					// replayed.
					categoryAdaper.clear();
					
					for(CategoryObject.CategoryItemObject cached: mCatResponse)
					{
						categoryAdaper.add(cached);
					}
					simpleList.setVisibility(View.VISIBLE);
				}
				
				
			} else {
				simpleList.setEmptyView(null);

				TextView kosong = new TextView(getSherlockActivity());

				kosong.setVisibility(View.VISIBLE);
				kosong.setText("Connection Error");
				kosong.setGravity(Gravity.CENTER);
				((ViewGroup) simpleList.getParent()).addView(kosong);
				simpleList.setEmptyView(kosong);
			}
		}
		
		/**
		 * getActiveNetworkInfo returns null when no network is active, which counts as offline
		 * here, as does a network that exists but is not connected.
		 */
		public boolean isNetworkAvailable(){
			ConnectivityManager cm =(ConnectivityManager)getSherlockActivity().getSystemService(
			Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			return networkInfo != null && networkInfo.isConnected();
		}
		
		
		/**
		 * Packs the endpoint URI (LINK.BASE_URI plus the category path) with empty params and
		 * header bundles; because the headers key is always present, onCreateLoader takes its
		 * header-carrying branch.
		 */
		private Bundle doRequest(final String method) {
			String strUri = LINK.BASE_URI + "api/v1/getcategory";

			final Uri uri = Uri.parse(strUri);

			final Bundle headers = new Bundle();

			final Bundle params = new Bundle();

			Bundle args = new Bundle();
			args.putParcelable(ARGS_URI, uri);
			args.putParcelable(ARGS_PARAMS, params);
			args.putParcelable(ARGS_HEADERSS, headers);
			return args;
		}
		
		@Override
		public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
			Loader<RESTLoader.RESTResponse> loader = null;
			// Returns null when the URI or params key is missing; the headers bundle is optional
			// and selects which RESTLoader constructor is used.
			if (args != null && args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
				final Uri uri = args.getParcelable(ARGS_URI);
				final Bundle params = args.getParcelable(ARGS_PARAMS);

				if (args.containsKey(ARGS_HEADERSS)) {
					final Bundle headers = args.getParcelable(ARGS_HEADERSS);
					loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, uri, params, headers);
				} else {
					loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, uri, params);
				}
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {

			final int code = data.getCode();
			final String json = data.getData();

			// Check to see if we got an HTTP 200 code and have some data.
			if (code == 200 && !json.equals("")) {
				try {

					Gson gson = new Gson();
					CategoryObject response = gson.fromJson(json, CategoryObject.class);

					// A stat of 1 marks success; each category is added to both the adapter and
					// the static cache so the two stay in step. Any other stat only shows a toast
					// and leaves the list hidden.
					if(response.stat==1){
						for(final CategoryObject.CategoryItemObject respon : response.category)
						{
							categoryAdaper.add(respon);
							mCatResponse.add(respon);
						}

						simpleList.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getSherlockActivity(), "Error Please Log in", Toast.LENGTH_SHORT).show();
					}
				} catch (final Exception e) {
					// Any exception while parsing or filling, such as malformed JSON, is logged
					// here and the list stays hidden.
					Log.e(TAG, "Failed to parse JSON.", e);
				}
			} else {
				// setEmptyView(null) detaches any earlier empty view from the list before the new
				// message view is added to the list's parent and attached.
				simpleList.setEmptyView(null);

				TextView kosong = new TextView(getSherlockActivity());
				kosong.setText("Check Your Internet Connection");
				kosong.setGravity(Gravity.CENTER);
				((ViewGroup) simpleList.getParent()).addView(kosong);
				simpleList.setEmptyView(kosong);
			}

		}

		@Override
		public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {

		}
		
		@Override
		public void onDestroy(){
			super.onDestroy();
			
			// Both teardown methods empty the shared adapter and the static cache; onDestroy also
			// drops the adapter reference, and onDestroyView drops the list reference.
			categoryAdaper.clear();
			mCatResponse.clear();
			categoryAdaper = null;
		}
		
		@Override
		public void onDestroyView(){
			super.onDestroyView();
			
			categoryAdaper.clear();
			mCatResponse.clear();
			// Because mCatResponse is cleared here, the next onActivityCreated finds the cache
			// empty and sends a fresh request.
			simpleList = null;
		}

	}

}
