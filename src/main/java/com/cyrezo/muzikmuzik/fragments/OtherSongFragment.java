/*
 * Shows a grid of songs fetched from a REST endpoint, lets the user buy one, then queues the
 * bought track with the system download manager. The activity's onCreate adds OtherListFragment to
 * the content area only when none is there yet. The fragment reads an optional category ID from
 * its arguments, starts loader 3 for the song list, and fills the shared GridAdapter in
 * onLoadFinished. Tapping an item asks for confirmation, then doRequest2 posts a charge request
 * through otherAsync2, whose customMethod reads the JSON status and either enqueues a download or
 * shows a toast. Context, dialog, views and adapter live in static fields shared by the activity,
 * the fragment and the static async classes, so the fragment's view must be built before any of
 * those callbacks run.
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
import android.support.v4.app.Fragment;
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

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherSongFragment extends SherlockFragmentActivity{
	private static InfoApkAPI apkAPI;
	/**
	 * Static so the static otherAsync class can end the pull-to-refresh indicator after its
	 * request returns.
	 */
	static PullToRefreshGridView pullOther;
	private static QuickAction mQuickAction;
	private static GridView viewOther;
	/**
	 * Keys under which doRequest stores the URI, params and headers, and under which
	 * onCreateLoader reads them back.
	 */
	private static final String ARGS_URI = "com.cyrezo.ARGS_URI";
	private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
	private static final String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";
	static GridAdapter otherAdapter;
	/**
	 * Set by both the activity's onCreate and the fragment's onCreateView, and read by the async
	 * classes for toasts and for the DownloadManager service.
	 */
	private static Context mContext;
	/**
	 * Built in onCreateView and shown by otherAsync2 before the purchase request.
	 */
	private static ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the fragment it already
		// holds, so adding one only when none is found keeps a single list on screen.
		Fragment f = fm.findFragmentById(android.R.id.content);
		if (f == null) {
			f = new OtherListFragment();
			fm.beginTransaction().add(android.R.id.content, f).commit();
		}
	}
	
	@SuppressLint("NewApi")
	public static class OtherListFragment extends BaseF implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {
		private static final String TAG = OtherListFragment.class.getName();
		View loading;
		private SharedPreferenceAPI preferenceAPI;
		
		/**
		 * mCurrent grows by mTreshhold for each page that has a detail list: 0, then 20, then 40;
		 * mID of -1 means no category filter.
		 */
		private static int mCurrent = 0;
		private static int mTreshhold = 20;
		private static int mID=-1;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mContext = getSherlockActivity();
			Bundle extra = getArguments();
			mID = -1;
			if (extra!=null) {
				// The ID arrives as a string argument and is parsed here; a non-numeric value
				// throws NumberFormatException.
				mID=Integer.parseInt(extra.getString("ID"));
			}
			// Created here so otherAsync2 can show it as soon as a purchase starts.
			dialog= new ProgressDialog(getSherlockActivity());
			return inflater.inflate(R.layout.fragment_grid_others, null);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Used as the grid's empty view, so it shows until items arrive; onLoadFinished swaps
			// it for a text view on empty or failed responses.
			loading = getLayoutInflater(savedInstanceState)
					.inflate(R.layout.progress_bar, null);
			pullOther = (PullToRefreshGridView) getSherlockActivity().findViewById(R.id.others);

			preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
			viewOther = pullOther.getRefreshableView();
			DisplayMetrics dm = getSherlockActivity().getResources().getDisplayMetrics();
			// Every listed density sets one column; any other density keeps the column count from
			// the layout.
			switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW /*120*/:
            	viewOther.setNumColumns(1);
            	break;
            case DisplayMetrics.DENSITY_MEDIUM /*160*/:
            	viewOther.setNumColumns(1);
            	break;
            case DisplayMetrics.DENSITY_HIGH /*240*/:
            	viewOther.setNumColumns(1);
            	break;
            case DisplayMetrics.DENSITY_XHIGH/*320*/:
            	viewOther.setNumColumns(1);
            	break;
            case DisplayMetrics.DENSITY_XXHIGH/*480*/:
            	viewOther.setNumColumns(1);
            	break;
            default:
            	break;
			}
			
			viewOther.setEmptyView(loading);
			viewOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					
					// Title and price come from the judul and harga fields of the tapped item.
					String pesan="Anda akan membeli "+((LaguDetailObject) otherAdapter.getItem(position)).judul+", dengan harga HK$ "+((LaguDetailObject) otherAdapter.getItem(position)).harga+". Apakah anda setuju untuk membeli?";
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getSherlockActivity());
					alertDialogBuilder
							.setTitle("MuzikASik")
							.setMessage(pesan)
							.setPositiveButton("YES",	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The item is read from the adapter again at the moment YES is
									// pressed, using the captured position.
									doRequest2(((LaguDetailObject) otherAdapter.getItem(position)).id,((LaguDetailObject) otherAdapter.getItem(position)).judul,((LaguDetailObject) otherAdapter.getItem(position)).harga);
								}
							})
							.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
					
				}
			});
			
			// Both pull directions only end the refresh indicator; neither starts a request.
			pullOther.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
		        @Override
		        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		            pullOther.onRefreshComplete();
		        }
		        @Override
		        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		            pullOther.onRefreshComplete();
		        }
		    });
			
			otherAdapter = new GridAdapter(getSherlockActivity(),R.layout.item_package_gridview_maunyapachan);
			// doRequest with flag 0 only builds the bundle; initLoader reuses an existing loader 3
			// and its last result instead of fetching again.
			getSherlockActivity().getSupportLoaderManager().initLoader(3, doRequest("getTopFree", 0), this);

			
			viewOther.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The adapter is told while the grid is moving, and on idle it is redrawn with
					// notifyDataSetChanged.
					if(scrollState!=SCROLL_STATE_IDLE){
						otherAdapter.setScrolling(true);
					} else{
						otherAdapter.setScrolling(false);
						otherAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			
			viewOther.setAdapter(otherAdapter);
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
		
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Resets the static paging counter and category so the next view starts from the first
			// page with no filter.
			mCurrent=0;
			mID=-1;
			otherAdapter.clear();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			mCurrent=0;
			mID=-1;
			otherAdapter.clear();
			// let go of this screen's context, dialog and views, unless a newer screen holds them now
			if (mContext == getSherlockActivity()) {
				mContext = null;
				dialog = null;
				pullOther = null;
				viewOther = null;
				otherAdapter = null;
			}
		}
		
		/**
		 * Builds the loader bundle for a GET on api/v1/lagu/others, adding category only when mID
		 * is not -1; for example mID 5 gives params category "5". With flag 1 it also runs
		 * otherAsync at once with the same URI, params and headers, whose result is appended to
		 * the grid.
		 */
		private Bundle doRequest(String param, final int flag) {
				createDataHeader(getSherlockActivity());
				String uri = LINK.BASE_URI + "api/v1/lagu/others";
				Uri baseUri = Uri.parse(uri);
				Bundle headers = new Bundle();
				Bundle params = new Bundle();
				if (mID != -1)
					params.putString("category", String.valueOf(mID));
				Bundle loaderBundle = new Bundle();
				loaderBundle.putParcelable(ARGS_URI, baseUri);
				loaderBundle.putParcelable(ARGS_PARAMS, params);
				loaderBundle.putParcelable(ARGS_HEADERS, headers);
				if(flag==1){
					String path = "";
					new otherAsync(mContext, "GET", path, baseUri, params, headers).execute(); 
				}
				return loaderBundle;
		}
		/**
		 * Posts to charge2 with the IMSI, a confirmation message holding title and price, and the
		 * item id as an int, and runs otherAsync2 straight away; the returned bundle is not handed
		 * to a loader by the click handler.
		 */
		final Bundle doRequest2(int other_id,String judul, String price) {
				createDataHeader(getSherlockActivity());
				String uri = LINK.BASE_URI + "charge2";
				Uri baseUri = Uri.parse(uri);
				Bundle headers = new Bundle();
				Bundle params = new Bundle();
				params.putString("imsi", getIMSI(getSherlockActivity()));
				params.putString("message", "Selamat Anda Berhasil Membeli "+judul+" dengan harga HK$"+price);
				params.putInt("item", other_id);
				Bundle loaderBundle = new Bundle();
				loaderBundle.putParcelable(ARGS_URI, baseUri);
				loaderBundle.putParcelable(ARGS_PARAMS, params);
				loaderBundle.putParcelable(ARGS_HEADERS, headers);
				
				String path = "";
				new otherAsync2(mContext, "POST", path, baseUri,params, headers).execute();
				return loaderBundle;
		}

		@Override
		public android.support.v4.content.Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
			RESTLoader loader = null;
			if (args != null && args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
				Uri baseUri = args.getParcelable(ARGS_URI);
				Bundle params = args.getParcelable(ARGS_PARAMS);
				if (args.containsKey(ARGS_HEADERS)) {
					Bundle headers = args.getParcelable(ARGS_HEADERS);
					String path = "";
					loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, path,baseUri, params, headers);
				} else {
					loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, baseUri, params);
				}
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {
			// A 200 code with a non-empty body is parsed with Gson; status 1 appends every item of
			// detail, status 0 shows "Data Null", and any other code or an empty body shows the
			// connection message. A parse exception is only logged and the grid stays as it was.
			int code = data.getCode();
			String rawData = data.getData();
			if ((code == HttpStatus.SC_OK)&&!rawData.equals("")) {
				LaguStatusObject result1 = new LaguStatusObject();
				LaguStatusObject result = new LaguStatusObject();
				try {
					Gson gson = new Gson();
					result = gson.fromJson(rawData, LaguStatusObject.class);

					if (result.status==1) {
						List<LaguDetailObject> response = result.detail;
						if (response != null) {
							// The counter moves by 20 whenever detail is non-null, whatever its
							// size, so a page of 7 items still takes mCurrent from 0 to 20.
							mCurrent = mCurrent+ mTreshhold;
							for (LaguDetailObject tes : response) {
								otherAdapter.add(tes);
								otherAdapter.notifyDataSetChanged();
							}
						}
					} else if(result.status==0){
						TextView kosong = new TextView(getSherlockActivity());
						kosong.setText("Data Null");
						kosong.setGravity(Gravity.CENTER);
						// The loading view is hidden by hand because the grid stops managing its
						// visibility once a different empty view is set.
						loading.setVisibility(View.GONE);
						viewOther.setEmptyView(kosong);
					}
				} catch (Exception e) {
					Log.e(TAG, "Failed to parse JSON.", e);
				}
			} else{
				TextView kosong = new TextView(getSherlockActivity());
				kosong.setText("Check Your Internet Connection");
				kosong.setGravity(Gravity.CENTER);
				loading.setVisibility(View.GONE);
				viewOther.setEmptyView(kosong);
			}
		}

		@Override
		public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		}
		
		/**
		 * Parses the same response shape as onLoadFinished but ignores status 0; the refresh
		 * indicator is ended on every path, including non-200 codes and parse errors.
		 */
		private static class otherAsync extends RESTLoaderAsycn {
			public otherAsync(Context context, String verb, String path,
					Uri uri, Bundle params, Bundle headers) {
				super(context, verb, path, uri, params, headers);
			}

			@Override
			public void customMethod(RESTResponse json) {
				int code = json.getCode();
				String rawData =json.getData();
				if ((code == HttpStatus.SC_OK)&&!rawData.equals("")) {
					LaguStatusObject result = new LaguStatusObject();
					try {
						Gson gson = new Gson();
						result = gson.fromJson(rawData,LaguStatusObject.class);

						if (result.status==1) {
							List<LaguDetailObject> response = result.detail;
							if (response != null) {
								mCurrent = mCurrent+ mTreshhold;
								for (LaguDetailObject tes : response) {
									otherAdapter.add(tes);
									otherAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "Failed to parse JSON.", e);
					}

				} 
				pullOther.onRefreshComplete();
			}
			
		}
		private static class otherAsync2 extends RESTLoaderAsycn {
			public otherAsync2(Context context, String verb, String path,
					Uri uri, Bundle params, Bundle headers) {
				super(context, verb, path, uri, params, headers);
			}
			
			@Override
			protected void onPreExecute() {
				dialog.setMessage("Loading");
				dialog.show();
			}
			
			/**
			 * Status "-2" means the user is not registered and only a toast is shown. Otherwise
			 * message, path, judul, artist and id are read; a missing key throws JSONException,
			 * which is caught silently. Status 0 enqueues a download of api/v1/lagu/download/ plus
			 * the id, and any other number shows the failure toast.
			 */
			public void customMethod(RESTResponse json) {
				int code = json.getCode();
				String rawData =json.getData();
				if (rawData!=null) {
					if(code==HttpStatus.SC_OK){
						try {
							JSONObject obj = new JSONObject(rawData);
							String d = obj.getString("status");
							if(d.equalsIgnoreCase("-2")){
								Toast.makeText(mContext, "Anda belum teregistrasi. Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.", Toast.LENGTH_LONG).show();			
							} else{
								String message = obj.getString("message");
								
								String path = obj.getString("path");
								String judul = obj.getString("judul");
								String artist = obj.getString("artist");
								String id = obj.getString("id");
								
								Log.d("tomas", "Code ="+d+"data ="+message+path+judul+artist);
								int f = Integer.parseInt(d);
								if (f==0) {
									String uri = LINK.BASE_URI + "api/v1/lagu/download/"+id;
									Log.d("tomas", uri);
									DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
									request.setDescription(artist);
									request.setTitle(judul);
									
									// allowScanningByMediaScanner and setNotificationVisibility
									// exist only from API 11, so older devices get a plain
									// request.
									if (Build.VERSION.SDK_INT >= 11) {
										request.allowScanningByMediaScanner();
										request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
									}
									String namefile = judul+".mp3";
									
									// keep only the part after the last slash of the file name
									String filename = namefile.toString();
									 // For example a title "Live/Song" gives "Live/Song.mp3" and
									 // then "Song.mp3", saved in the public Downloads folder.
									 int lastSlashs = filename.lastIndexOf('/');
									 if (lastSlashs >= 0) {
										 filename = filename.substring(lastSlashs + 1);
									 }
									 if (filename.equals("")) {
										 filename = "default.mp3";
									 }
									request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
									// The enqueued download runs in the system service, so it
									// continues after this screen closes.
									DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
									  manager.enqueue(request);
									  
									  Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();			
								} else{
									Toast.makeText(mContext, "Maaf pembelian anda gagal, silahkan ulangi lagi", Toast.LENGTH_LONG).show();
									
								}
							}
						} catch (JSONException e) {
						}
					} else {
						Toast.makeText(mContext, "Maaf pembelian anda gagal, silahkan ulangi lagi", Toast.LENGTH_LONG).show();
						
					}
					
				} else {
					Toast.makeText(mContext, "Maaf pembelian anda gagal, silahkan ulangi lagi", Toast.LENGTH_LONG).show();
					
				}
				// Reached on every path, including a caught JSON error, so the dialog shown in
				// onPreExecute is closed once the response is handled.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}

		}
		/**
		 * Returns true only when the downloads list activity resolves through the package manager
		 * on Gingerbread or later; older versions and any exception give false.
		 */
		public static boolean isDownloadManagerAvailable(Context context) {
		    try {
		        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
		            Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_LAUNCHER);
		            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		            return list.size() > 0;
		        } else {
		            return false;
		        }
		    } catch (Exception e) {
		        return false;
		    }
		}
	}
	
	/**
	 * Lists four verbs; onCreateLoader uses RESTLoader.HTTPVerb rather than this enum.
	 */
	public enum HTTPVerb {
		GET, POST, PUT, DELETE
	}
}
