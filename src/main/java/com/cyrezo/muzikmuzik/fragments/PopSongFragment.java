/*
 * Loads a list of pop songs from a REST endpoint into a pull-to-refresh grid and lets the user buy
 * a song by tapping it. The hosting activity adds one ListFragment, which starts a support Loader
 * (id 4). The Loader's response reaches onLoadFinished, which parses it with Gson into
 * LaguStatusObject and appends each detail to the adapter. Confirming a purchase posts a charge
 * request through otherAsync2, which on status 0 queues the song with DownloadManager. The
 * context, progress dialog, grid views and adapter are static fields shared with the static task
 * classes, so onCreateView and onActivityCreated must set them before any task runs.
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
import com.cyrezo.muzikmuzik.utils.QuickAction;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopSongFragment extends SherlockFragmentActivity {
	/**
	 * Static so the static nested task classes, which have no outer instance, can reach it; set in
	 * onCreate and onCreateView and cleared in onDestroy.
	 */
	private static Context mContext;

	/**
	 * Keys of the argument bundle that doRequest builds and onCreateLoader reads back.
	 */
	private final static String ARGS_URI = "com.cyrezo.ARGS_URI";
	private final static String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
	private final static String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";
	private static QuickAction mQuickAction;
	static GridAdapter gridTopPaid;
	static PullToRefreshGridView pullTopPaid;
	private static GridView viewTopPaid;

	/**
	 * Created in onCreateView and shown or dismissed by otherAsync2 around the purchase request.
	 */
	private static ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		mContext = this;
		// On recreation the FragmentManager restores the existing fragment, so adding only when
		// the content frame is empty avoids a second copy.
		if (fm.findFragmentById(android.R.id.content) == null) {
			ListFragment list = new ListFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}

	@SuppressLint("NewApi")
	public static class ListFragment extends BaseF
			implements
			LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

		private static final String TAG = ListFragment.class.getName();

		View loading;
		/**
		 * Paging counter shared by all instances: each successful page adds mTreshhold (20), and
		 * onDestroyView and onDestroy reset it to 0.
		 */
		private static int mCurrent = 0;
		private static int mTreshhold = 20;
		/**
		 * -1 means no category filter; any other value is sent as the "category" parameter.
		 */
		private static int mID = -1;
		private SharedPreferenceAPI preferenceAPI;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			mContext = getSherlockActivity();
			Bundle extra = getArguments();
			// Reset first because the field is static and could still hold a previous instance's
			// category.
			mID = -1;
			if (extra != null) {
				// Integer.parseInt throws NumberFormatException when the "ID" extra is absent or
				// not numeric.
				mID = Integer.parseInt(extra.getString("ID"));
			}
			dialog = new ProgressDialog(getSherlockActivity());
			return inflater.inflate(R.layout.fragment_grid_toppaid, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Serves as the grid's empty view until rows arrive or an error text replaces it.
			loading = getLayoutInflater(savedInstanceState).inflate(
					R.layout.progress_bar, null);

			// Found through the activity's view tree, which by onActivityCreated already holds the
			// layout inflated in onCreateView.
			pullTopPaid = (PullToRefreshGridView) getSherlockActivity()
					.findViewById(R.id.toppaid);
			viewTopPaid = pullTopPaid.getRefreshableView();

			preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
			DisplayMetrics displayMetrics = getSherlockActivity().getResources()
					.getDisplayMetrics();

			// Each listed density gives one column; any other density keeps the column count from
			// the layout.
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				viewTopPaid.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				viewTopPaid.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				viewTopPaid.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				viewTopPaid.setNumColumns(1);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				viewTopPaid.setNumColumns(1);
				break;
			default:
				break;
			}

			viewTopPaid.setEmptyView(loading);
			viewTopPaid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Builds the confirmation text from the tapped item's title and price.
							String t1 = "Anda akan membeli "
									+ gridTopPaid.getItem(position).judul
									+ ", dengan harga HK$ "
									+ gridTopPaid.getItem(position).harga
									+ ". Apakah anda setuju untuk membeli?";
							new AlertDialog.Builder(getSherlockActivity())
									.setTitle("MuzikASik")
									.setMessage(t1)
									.setPositiveButton("YES", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// Reads the item at the captured position again when
											// YES is pressed and passes its id, title and price to
											// doRequest2.
											doRequest2(gridTopPaid.getItem(position).id, gridTopPaid.getItem(position).judul, gridTopPaid.getItem(position).harga);
										}
									})
									.setNegativeButton("NO", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											 dialog.cancel();
										}
									})
									.show();
						}
					});

			// Both callbacks end the refresh indicator at once without requesting data.
			pullTopPaid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
						String path;

						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							pullTopPaid.onRefreshComplete();

						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							pullTopPaid.onRefreshComplete();

						}
					});

			// Must exist before initLoader, because a loader that already holds data delivers it
			// to onLoadFinished immediately and that method adds to this adapter.
			gridTopPaid = new GridAdapter(getSherlockActivity(),
					R.layout.item_package_gridview_maunyapachan);

			// Flag 0 only builds the argument bundle. If loader 4 already exists, its earlier
			// arguments and result are reused and this bundle is ignored.
			getSherlockActivity().getSupportLoaderManager().initLoader(4,
					doRequest("getTopPaid", 0), this);

			viewTopPaid.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					// The adapter is told while the grid is moving, and the grid is redrawn once
					// scrolling stops.
					if (scrollState != SCROLL_STATE_IDLE) {
						gridTopPaid.setScrolling(true);
					} else {
						gridTopPaid.setScrolling(false);
						gridTopPaid.notifyDataSetChanged();
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			viewTopPaid.setAdapter(gridTopPaid);

		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Resets the shared paging and category state so the next fragment starts fresh.
			mCurrent = 0;
			mID = -1;
			gridTopPaid.clear();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mCurrent = 0;
			mID = -1;
			gridTopPaid.clear();
			// let go of this screen's context, dialog and views, unless a newer screen holds them now
			if (mContext == getSherlockActivity()) {
				mContext = null;
				dialog = null;
				pullTopPaid = null;
				viewTopPaid = null;
				gridTopPaid = null;
			}
		}

		/**
		 * Builds the URI, parameter and header bundles for the pop list. With flag 1 it also
		 * fetches directly through topPaidAsync instead of a Loader; with any other flag it only
		 * returns the bundle.
		 */
		private Bundle doRequest(String param, int flag) {
			createDataHeader(getSherlockActivity());
			String url = "";
			url = LINK.BASE_URI + "api/v1/lagu/pop";


			Uri uri = Uri.parse(url);
			Bundle headers = new Bundle();

			Bundle params = new Bundle();
			// The category is sent only when the fragment received an ID argument.
			if (mID != -1)
				params.putString("category", String.valueOf(mID));

			Bundle args = new Bundle();
			args.putParcelable(ARGS_URI, uri);
			args.putParcelable(ARGS_PARAMS, params);
			args.putParcelable(ARGS_HEADERS, headers);

			if (flag == 1) {
				String path = "";
				new topPaidAsync(mContext, "GET",
						path, uri, params, headers).execute();
			}

			return args;
		}

		@Override
		public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
			RESTLoader loader = null;
			if ((args != null) && args.containsKey(ARGS_URI)
					&& args.containsKey(ARGS_PARAMS)) {
				Uri action = args.getParcelable(ARGS_URI);
				Bundle params = args.getParcelable(ARGS_PARAMS);
				if (args.containsKey(ARGS_HEADERS)) {
					Bundle headers = args.getParcelable(ARGS_HEADERS);
					String path = "";
					loader = new RESTLoader(getSherlockActivity(),
							RESTLoader.HTTPVerb.GET, path, action, params,
							headers);
				} else {
					loader = new RESTLoader(getSherlockActivity(),
							RESTLoader.HTTPVerb.GET, action, params);
				}
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
			int code = data.getCode();
			String mRestResponse = data.getData();

			// Only an HTTP 200 with a non-empty body is parsed; anything else swaps the loading
			// view for a connection message.
			if (code == 200 && !mRestResponse.equals("")) {
				LaguStatusObject result = new LaguStatusObject();
				try {
					Gson gson = new Gson();
					result = gson.fromJson(mRestResponse,
							LaguStatusObject.class);
					int status = result.status;
					// Status 1 appends rows and status 0 shows "Data Null". Any other status
					// leaves the loading view in place.
					if (status == 1) {
						List<LaguDetailObject> mRestResponseTemp = result.detail;
						 if (mRestResponseTemp != null) {

							// Adds 20 whatever the page size: a page of 5 items still moves
							// mCurrent from 0 to 20.
							mCurrent += mTreshhold;
							for (LaguDetailObject tes : mRestResponseTemp) {
								gridTopPaid.add(tes);
								gridTopPaid.notifyDataSetChanged();
							}
						}
					} else if (status == 0) {
						TextView kosong = new TextView(getSherlockActivity());
						kosong.setText("Data Null");
						kosong.setGravity(Gravity.CENTER);
						// The loading view is hidden first; the new text appears only while the
						// adapter holds no rows.
						loading.setVisibility(View.GONE);
						viewTopPaid.setEmptyView(kosong);
					}
				} catch (Exception e) {
					// A parse failure is only logged, and the loading view stays as the empty
					// view.
					Log.e(TAG, "Failed to parse JSON.", e);
				}
			} else {
				TextView kosong = new TextView(getSherlockActivity());
				kosong.setText("Check Your Internet Connection");
				kosong.setGravity(Gravity.CENTER);
				loading.setVisibility(View.GONE);
				viewTopPaid.setEmptyView(kosong);
			}

		}

		@Override
		public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		}

		/**
		 * Posts a charge for the item with the value from getIMSI, a success message naming the
		 * title and price, and the item id. Runs otherAsync2 and returns a bundle that the click
		 * handler does not use.
		 */
		final Bundle doRequest2(final int id, final String judul, final String harga) {
			createDataHeader(getSherlockActivity());
			String url = "";
			url = LINK.BASE_URI + "charge2";

			Uri uri = Uri.parse(url);
			Bundle headers = new Bundle();

			Bundle params = new Bundle();
			params.putString("imsi", getIMSI(getSherlockActivity()));
			params.putString("message",
					"Selamat Anda Berhasil Membeli " + judul + " dengan harga HK$ " + harga);
			params.putInt("item", id);

			Bundle args = new Bundle();
			args.putParcelable(ARGS_URI, uri);
			args.putParcelable(ARGS_PARAMS, params);
			args.putParcelable(ARGS_HEADERS, headers);

			String path = "";

			new otherAsync2(mContext, "POST", path, uri,
					params, headers).execute();

			return args;
		}

		/**
		 * Static, so it holds no fragment reference and works only through the static mContext and
		 * dialog.
		 */
		private static class otherAsync2 extends RESTLoaderAsycn {

			public otherAsync2(Context context, String verb, String path,
					Uri action, Bundle params, Bundle headers) {
				super(context, verb, path, action, params, headers);
			}

			@Override
			protected void onPreExecute() {
				// Relies on onCreateView having created the dialog.
				dialog.setMessage("Loading");
				dialog.show();
			}

			@Override
			public void customMethod(RESTResponse json) {

				int code = json.getCode();
				String data = json.getData();

				// The reply's status is read as text; "-2" shows the not-registered message and
				// skips the download.
				if ((data != null) && (code == 200)) {
					try {

						JSONObject jObject = new JSONObject(data);
						String status = jObject.getString("status");
						if (status.equalsIgnoreCase("-2")) {
							Toast.makeText(mContext,
									"Anda belum teregistrasi. Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.",
									Toast.LENGTH_LONG).show();
						} else {
							String message = jObject.getString("message");
							String path = jObject.getString("path");
							final String judul = jObject.getString("judul");
							final String artist = jObject.getString("artist");
							final String id = jObject.getString("id");

							Log.d("muzik_debug", "Code =" + status + "data ="
									+ message + path + judul + artist);

							// Status 0 starts the download; any other value shows the
							// purchase-failed message.
							if (Integer.parseInt(status) == 0) {
								// The file is fetched by the id returned in the reply, not by the
								// id of the tapped item.
								String url = LINK.BASE_URI + "api/v1/lagu/download/"+id;
								DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
								request.setDescription(artist);
								request.setTitle(judul);

								// Media scanning and the completion notification are set only on
								// API 11 and later.
								if (android.os.Build.VERSION.SDK_INT >= 11) {
									request.allowScanningByMediaScanner();
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								}
								String namefile = judul+".mp3";

								// keep only the part after the last slash so the title cannot form a path
								int startIndex = -1;
								// Example: title "Rock/Roll" gives "Rock/Roll.mp3", and cutting
								// after the last slash leaves "Roll.mp3".
								startIndex = namefile.toString().lastIndexOf('/');
								if (startIndex >= 0) {
									namefile = namefile.substring(startIndex+1);
								}
								if (namefile.equals("")) {
									namefile = "default.mp3";
								}

								// Saved under that name in the shared public Downloads directory.
								request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namefile);

								DownloadManager manager = (DownloadManager) mContext
										.getSystemService(Context.DOWNLOAD_SERVICE);
								// The download runs in the system service, so it keeps going after
								// this screen closes.
								manager.enqueue(request);
								Toast.makeText(mContext,
										message,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext,
										"Maaf pembelian anda gagal, silahkan ulangi lagi",
										Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
					}

				} else {
					Toast.makeText(mContext,
							"Maaf pembelian anda gagal, silahkan ulangi lagi",
							Toast.LENGTH_LONG).show();
				}

				// Reached on every path, including a swallowed JSONException, so the dialog closes
				// once the reply has been handled.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		/**
		 * Reports whether the launcher activity of the system downloads UI resolves. Returns false
		 * below Gingerbread or on any exception.
		 */
		public static boolean isDownloadManagerAvailable(Context context) {
		    try {
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		            Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_LAUNCHER);
		            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
		                    PackageManager.MATCH_DEFAULT_ONLY);
		            return list.size() > 0;
		        } else {
		            return false;
		        }
		    } catch (Exception e) {
		        return false;
		    }
		}

		/**
		 * Used only when doRequest gets flag 1. It appends rows like onLoadFinished but never
		 * changes the empty view.
		 */
		private static class topPaidAsync extends RESTLoaderAsycn {

			public topPaidAsync(Context context, String verb, String path,
					Uri action, Bundle params, Bundle headers) {
				super(context, verb, path, action, params, headers);
			}

			@Override
			public void customMethod(RESTResponse json) {
				int code = json.getCode();
				String mRestResponse = json.getData();

				if (code == 200 && !mRestResponse.equals("")) {
					LaguStatusObject result = new LaguStatusObject();
					try {
						Gson gson = new Gson();
						result = gson.fromJson(mRestResponse,
								LaguStatusObject.class);
						int status = result.status;
						if (status == 1) {
							List<LaguDetailObject> mRestResponseTemp = result.detail;
							if (mRestResponseTemp != null) {
								// Same step of 20 per page as in onLoadFinished, so both paths
								// advance the shared counter alike.
								mCurrent += mTreshhold;
								for (LaguDetailObject tes : mRestResponseTemp) {
									gridTopPaid.add(tes);
									gridTopPaid.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "Failed to parse JSON.", e);
					}
				}
				// Runs whatever the outcome, so the pull indicator always stops after a reply.
				pullTopPaid.onRefreshComplete();
			}
		}
	}
}
