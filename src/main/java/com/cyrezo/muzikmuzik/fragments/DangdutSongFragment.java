/*
 * Shows a one-column, pull-to-refresh grid of dangdut songs fetched from the REST API, and lets
 * the user buy a song and have it downloaded. The activity only attaches GridListFragment. That
 * fragment builds a request Bundle in doRequest, hands it to LoaderManager, and fills the shared
 * adapter from the parsed LaguStatusObject in onLoadFinished. Tapping an item asks for
 * confirmation, then doRequest2 posts a charge through otherAsync2, whose reply either queues an
 * MP3 download with DownloadManager or shows a failure toast. The grid, adapter, context and
 * progress dialog live in static fields so the static nested tasks can reach them, and onDestroy
 * releases them only while they still belong to the finishing activity.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.GridAdapter;
import com.cyrezo.muzikmuzik.object.LaguDetailObject;
import com.cyrezo.muzikmuzik.object.LaguStatusObject;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.InfoApkAPI;
import com.cyrezo.muzikmuzik.utils.QuickAction;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DangdutSongFragment extends SherlockFragmentActivity {

	// bundle extra
	private static final String ARGS_URI = "com.cyrezo.ARGS_URI";
	/**
	 * doRequest packs the request under these keys and onCreateLoader unpacks it by the same keys,
	 * so both sides must keep them identical.
	 */
	private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
	private static final String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";
	// pilihan saat request
	public enum HTTPVerb {
		GET, POST, PUT, DELETE
	};

	// TAB 1
	static PullToRefreshGridView pullTopFree;
	private static GridView viewTopFree;
	static GridAdapter gridTopFree;
	/**
	 * Static so the nested static async tasks, which hold no fragment reference, can show toasts
	 * and reach DownloadManager; onCreateView sets it and onDestroy clears it.
	 */
	private static Context mContext;
	private static QuickAction mQuickAction;

	/**
	 * otherAsync2 shows this before a purchase request and dismisses it after the reply, checking
	 * for null because onDestroy may have cleared it meanwhile.
	 */
	private static ProgressDialog dialog;
	private static InfoApkAPI apkAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();

		// Skips adding when a GridListFragment restored after recreation already occupies the
		// content view, so recreation never stacks a second grid.
		if (fm.findFragmentById(android.R.id.content) == null) {
			GridListFragment list = new GridListFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}

	@SuppressLint("NewApi")
	public static class GridListFragment extends BaseF implements
			LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

		private static final String TAG = GridListFragment.class.getName();
		/**
		 * Advances by mTreshhold for every page whose detail list is non-null, whatever that
		 * page's size: a page of 7 songs still moves it from 0 to 20. Both destroy callbacks reset
		 * it to 0.
		 */
		private static int mCurrent = 0;
		private static int mTreshhold = 20;

		/**
		 * -1 means no category: doRequest adds the category parameter only when this differs from
		 * -1.
		 */
		private static int mID = -1;

		private static final int TOP_FREE_LOADER = 1;

		private SharedPreferenceAPI preferenceAPI;

		View loading;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Set first so the async tasks started later use this activity for toasts and system
			// services.
			mContext = getSherlockActivity();

			/**
			 * Get all the binding extras
			 */
			Bundle extra = getArguments();

			// Reset first because the field is static; otherwise a category from an earlier screen
			// would leak into a request made without arguments. When arguments exist, "ID" must
			// hold a numeric string, or parseInt throws.
			mID = -1;
			if (extra != null) {
				mID = Integer.parseInt(extra.getString("ID"));
			}

			dialog = new ProgressDialog(getSherlockActivity());
			return inflater.inflate(R.layout.fragment_grid_myitem, null);

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Serves as the grid's empty view until onLoadFinished either fills the adapter or
			// swaps in a message view.
			loading = getLayoutInflater(savedInstanceState).inflate(
					R.layout.progress_bar, null);

			// The grid is looked up in the activity's view tree, so this needs the fragment's
			// inflated layout already attached, which holds by onActivityCreated.
			pullTopFree = (PullToRefreshGridView) getSherlockActivity()
					.findViewById(R.id.pull_refresh_grid);
			preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
			viewTopFree = pullTopFree.getRefreshableView();

			/**
			 * Set the columns count by screen density
			 */
			DisplayMetrics metrics = getSherlockActivity().getResources()
					.getDisplayMetrics();
			// Every listed density yields one column; densities not listed here keep whatever
			// column count the layout defines.
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				viewTopFree.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				viewTopFree.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				viewTopFree.setNumColumns(1);

				break;

			case DisplayMetrics.DENSITY_XHIGH:
				viewTopFree.setNumColumns(1);

				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				viewTopFree.setNumColumns(1);

				break;

			default:
				break;
			}

			viewTopFree.setEmptyView(loading);
			viewTopFree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					// position is final so the YES handler can read the same item from gridTopFree
					// again when the user confirms.
					String pesan = "Anda akan membeli "
							+ ((LaguDetailObject) gridTopFree.getItem(position)).judul
							+ ", dengan harga HK$"
							+ ((LaguDetailObject) gridTopFree.getItem(position)).harga
							+ ". Apakah anda setuju untuk membeli?";

					new AlertDialog.Builder(getSherlockActivity())
							.setTitle("MuzikASik")
							.setMessage(pesan)
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only YES starts the charge; NO just cancels the
											// dialog without any request.
											doRequest2(
													((LaguDetailObject) gridTopFree
															.getItem(position)).id,
													((LaguDetailObject) gridTopFree
															.getItem(position)).judul,
													((LaguDetailObject) gridTopFree
															.getItem(position)).harga);

										}
									})
							.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();

				}
			});

			// Set a listener to be invoked when the list should be refreshed.
			pullTopFree.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				// Both pull directions end the refresh animation at once without fetching
				// anything, so pulling never reloads or pages the list.
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					pullTopFree.onRefreshComplete();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					pullTopFree.onRefreshComplete();
				}
			});

			// Created before initLoader because a loader that already holds data can deliver it
			// straight to onLoadFinished, which adds to gridTopFree.
			gridTopFree = new GridAdapter(getSherlockActivity(),
					R.layout.item_package_gridview_maunyapachan);

			// Flag 0 makes doRequest only build the Bundle, so the first page arrives through the
			// loader rather than topFreeAsync2. Reusing the TOP_FREE_LOADER id keeps an existing
			// loader across recreation instead of starting a new one.
			getSherlockActivity().getSupportLoaderManager().initLoader(
					TOP_FREE_LOADER, doRequest("getTopFree", 0),
					this);

			viewTopFree.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The adapter is told it is scrolling during touch and fling states; on
					// reaching idle it is marked not scrolling and redrawn with
					// notifyDataSetChanged.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						gridTopFree.setScrolling(false);
						gridTopFree.notifyDataSetChanged();
						break;
					default:
						gridTopFree.setScrolling(true);
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

			viewTopFree.setAdapter(gridTopFree);

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

			// The static state outlives the fragment, so it is reset here and the adapter emptied,
			// letting a new view start from an empty list and no category.
			mCurrent = 0;
			mID = -1;

			gridTopFree.clear();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			mCurrent = 0;
			mID = -1;

			gridTopFree.clear();
			// let go of this screen's context, dialog and views, unless a newer screen holds them now
			if (mContext == getSherlockActivity()) {
				mContext = null;
				dialog = null;
				pullTopFree = null;
				viewTopFree = null;
				gridTopFree = null;
			}
		}

		/**
		 * Get top_free items from API Service
		 */
		private Bundle doRequest(String param, int flag) {

			// Both request builders call createDataHeader with the current activity before
			// assembling their Bundles.
			createDataHeader(getSherlockActivity());

			String action = LINK.BASE_URI + "api/v1/lagu/dangdut";
			Uri uri = Uri.parse(action);

			Bundle headers = new Bundle();
			Bundle params = new Bundle();
			// Without a category the endpoint is called with empty params.
			if (mID != -1)
				params.putString("category", String.valueOf(mID));

			Bundle request = new Bundle();
			request.putParcelable(ARGS_URI, uri);
			request.putParcelable(ARGS_PARAMS, params);
			request.putParcelable(ARGS_HEADERS, headers);

			// Only flag 1 (TOP_FREE_LOADER) fires topFreeAsync2 directly; any other flag, such as
			// the 0 from onActivityCreated, leaves the fetch to whatever loader receives the
			// returned Bundle.
			if (flag == TOP_FREE_LOADER) {
				new topFreeAsync2(mContext, "GET", "", uri, params,
						headers).execute();
			}
			return request;

		}

		final Bundle doRequest2(int id, String judul, String harga) {

			createDataHeader(getSherlockActivity());

			String action = LINK.BASE_URI + "charge2";
			Uri uri = Uri.parse(action);

			Bundle headers = new Bundle();
			Bundle params = new Bundle();

			// charge
			params.putString("imsi", getIMSI(getSherlockActivity()));
			// The charge carries the subscriber IMSI from getIMSI, a confirmation text built from
			// title and price, e.g. judul "Lagu" and harga "5" give "Selamat Anda Berhasil Membeli
			// Lagu dengan harga HK$5", and the numeric item id.
			params.putString("message", "Selamat Anda Berhasil Membeli "
					+ judul + " dengan harga HK$" + harga);
			params.putInt("item", id);

			Bundle request = new Bundle();
			request.putParcelable(ARGS_URI, uri);
			request.putParcelable(ARGS_PARAMS, params);
			request.putParcelable(ARGS_HEADERS, headers);

			// The result arrives in otherAsync2.customMethod, not through LoaderManager.
			new otherAsync2(mContext, "POST", "", uri, params, headers)
					.execute();
			return request;
		}

		@Override
		public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
			RESTLoader loader = null;

			// Without both the URI and params keys no loader is built and null is returned.
			// Headers are optional and select the six-argument RESTLoader constructor; either way
			// the verb is GET.
			if (args != null && args.containsKey(ARGS_URI)
					&& args.containsKey(ARGS_PARAMS)) {
				Uri action = args.getParcelable(ARGS_URI);
				Bundle params = args.getParcelable(ARGS_PARAMS);
				if (args.containsKey(ARGS_HEADERS)) {
					Bundle headers = args.getParcelable(ARGS_HEADERS);
					loader = new RESTLoader(getSherlockActivity(),
							RESTLoader.HTTPVerb.GET, "", action, params,
							headers);
				} else {
					loader = new RESTLoader(getSherlockActivity(),
							RESTLoader.HTTPVerb.GET, action, params);
				}
			}

			return loader;

		}

		@Override
		public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader,
				RESTLoader.RESTResponse data) {

			int code = data.getCode();
			String message = data.getData();

			// A non-200 code or empty body hides the spinner and shows a connection message as the
			// empty view instead.
			if (code != 200 || message.equals("")) {
				TextView kosong = new TextView(getSherlockActivity());
				kosong.setText("Check Your Internet Connection");
				kosong.setGravity(Gravity.CENTER);

				loading.setVisibility(View.GONE);
				viewTopFree.setEmptyView(kosong);

			} else {
				LaguStatusObject mRestResponse = new LaguStatusObject();

				try {
					// parse json
					Gson gson = new Gson();
					LaguStatusObject result = gson.fromJson(message,
							LaguStatusObject.class);

					mRestResponse = result;
					int status = result.status;

					// Status 1 appends the page to the adapter, status 0 shows a "Data Null"
					// message, and any other status leaves the grid unchanged. Parse failures are
					// only logged and the spinner stays.
					if (status == 1) {
						List<LaguDetailObject> mRestResponseTemp = mRestResponse.detail;
						if (mRestResponseTemp != null) {
							mCurrent += mTreshhold;

							for (LaguDetailObject tes : mRestResponseTemp) {
								gridTopFree.add(tes);
								gridTopFree.notifyDataSetChanged();
							}
						}

					} else if (status == 0) {
						TextView kosong = new TextView(getSherlockActivity());
						kosong.setText("Data Null");
						kosong.setGravity(Gravity.CENTER);

						loading.setVisibility(View.GONE);
						viewTopFree.setEmptyView(kosong);
					}

				} catch (Exception e) {
					Log.e(TAG, "Failed to parse JSON.", e);
				}
			}

		}

		@Override
		public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		}

		/**
		 * Returns true only on Gingerbread or newer when an activity for the downloads list
		 * resolves with MATCH_DEFAULT_ONLY; older versions and any exception give false.
		 */
		public static boolean isDownloadManagerAvailable(Context context) {
			try {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setClassName("com.android.providers.downloads.ui",
							"com.android.providers.downloads.ui.DownloadList");
					List<ResolveInfo> list = context.getPackageManager()
							.queryIntentActivities(intent,
									PackageManager.MATCH_DEFAULT_ONLY);
					return list.size() > 0;
				} else {
					return false;
				}
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Handles the charge reply; being static, it reaches the dialog and context only through
		 * the outer class's static fields.
		 */
		private static class otherAsync2 extends RESTLoaderAsycn {

			public otherAsync2(Context context, String verb, String method,
					Uri action, Bundle params, Bundle headers) {
				super(context, verb, method, action, params, headers);
			}

			@Override
			protected void onPreExecute() {
				dialog.setMessage("Loading");
				dialog.show();
			}

			@Override
			public void customMethod(RESTLoaderAsycn.RESTResponse json) {

				int code = json.getCode();
				String datum = json.getData();

				// A null body or non-200 code is reported as a failed purchase.
				if (datum != null && code == 200) {
					try {
						JSONObject jsonObject = new JSONObject(datum);

						String status = jsonObject.getString("status");

						// Status "-2" triggers the not-registered toast. Every other status
						// requires the message, path, judul, artist and id keys; a missing key
						// throws JSONException, which is caught without a toast, so only the
						// dialog is dismissed.
						if (status.equalsIgnoreCase("-2")) {
							Toast.makeText(
									mContext,
									"Anda belum teregistrasi. Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.",
									Toast.LENGTH_LONG).show();
						} else {

							String message = jsonObject.getString("message");
							String path = jsonObject.getString("path");
							String judul = jsonObject.getString("judul");
							String artist = jsonObject.getString("artist");
							String id = jsonObject.getString("id");

							Log.d("dev", "Code =" + status + "data ="
									+ message + path + judul + artist);

							// Only status 0 queues the download, fetched by id from the download
							// endpoint; any other status shows the failure toast.
							if (Integer.parseInt(status) == 0) {
								String url = LINK.BASE_URI + "api/v1/lagu/download/"
										+ id;

								DownloadManager.Request r = new DownloadManager.Request(
										Uri.parse(url));

								// When downloading music and videos they will be
								// listed in the player
								// (Seems to be available since Honeycomb only)

								// Notify user when download is completed
								// (Seems to be available since Honeycomb only)
								r.setDescription(artist);
								r.setTitle(judul);

								// Media scanning and the visible notification are applied only on
								// Honeycomb or newer.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									r.allowScanningByMediaScanner();
									r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
								}
								// The file name is the title plus .mp3 with everything up to the
								// last slash removed, so "Live/Lagu" becomes "Lagu.mp3" and lands
								// directly in the public Downloads directory.
								String namefile = judul + ".mp3";

								int lastSlash = namefile.toString()
										.lastIndexOf('/');
								if (lastSlash >= 0) {
									namefile = namefile.substring(
											lastSlash + 1);
								}

								if (namefile.equals("")) {
									namefile = "default.mp3";
								}

								r.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS,
										namefile);

								DownloadManager dm = (DownloadManager) mContext
										.getSystemService(Context.DOWNLOAD_SERVICE);
								dm.enqueue(r);

								Toast.makeText(mContext, message,
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(
										mContext,
										"Maaf pembelian anda gagal, silahkan ulangi lagi",
										Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException je) {
					}
				} else {
					Toast.makeText(mContext,
							"Maaf pembelian anda gagal, silahkan ulangi lagi",
							Toast.LENGTH_LONG).show();
				}

				// Runs on every path, including a caught JSONException; the null check covers a
				// dialog cleared by onDestroy.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		/**
		 * Appends a page as onLoadFinished's status 1 branch does, but shows no empty-view message
		 * on errors or status 0.
		 */
		private static class topFreeAsync2 extends RESTLoaderAsycn {

			public topFreeAsync2(Context context, String verb, String method,
					Uri action, Bundle params, Bundle headers) {
				super(context, verb, method, action, params, headers);
			}

			@Override
			public void customMethod(RESTLoaderAsycn.RESTResponse json) {

				int code = json.getCode();
				String message = json.getData();

				if (code == 200 && !message.equals("")) {

					LaguStatusObject mRestResponse = new LaguStatusObject();

					try {
						// parse json
						Gson gson = new Gson();
						LaguStatusObject result = gson.fromJson(message,
								LaguStatusObject.class);

						mRestResponse = result;
						int status = result.status;

						if (status == 1) {
							List<LaguDetailObject> mRestResponseTemp = mRestResponse.detail;
							if (mRestResponseTemp != null) {
								mCurrent += mTreshhold;

								for (LaguDetailObject tes : mRestResponseTemp) {
									gridTopFree.add(tes);
									gridTopFree.notifyDataSetChanged();
								}
							}

						}

					} catch (Exception e) {
						Log.e(TAG, "Failed to parse JSON.", e);
					}
				}

				// Ends the pull animation whatever the outcome of the request.
				pullTopFree.onRefreshComplete();
			}
		}
	}
}
