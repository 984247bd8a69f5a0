/*
 * Loads a list of songs from a REST endpoint into a pull-to-refresh grid and lets the user buy
 * one. The activity adds GridFragment to its content frame, and the fragment starts a GET through
 * the support LoaderManager. The Gson-parsed details from that response are appended to a
 * GridAdapter. Tapping an item opens a confirmation dialog, and accepting it posts a charge
 * request on a background task whose reply either shows a toast or queues a download in
 * DownloadManager. The nested task classes read the static dialog, context, adapter and views, so
 * they rely on the fragment having set those fields first.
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

/**
 * Host activity whose static fields are shared by the fragment and both background task classes
 * nested inside it.
 */
public class FreeSongFragment 
extends SherlockFragmentActivity {

	private static InfoApkAPI apkAPI;
	/**
	 * Progress dialog that is created in onCreateView and shown and dismissed by otherAsync2
	 * around a purchase request.
	 */
	private static ProgressDialog dialog;
	/**
	 * Adapter that receives each parsed song detail, from both the loader callback and
	 * topFreeAsync2.
	 */
	static GridAdapter gridFree;
	/**
	 * Set to the activity in onCreate and again in onCreateView; the task classes use it for
	 * toasts and to reach the download service.
	 */
	private static Context mContext;
	private static QuickAction mQuickAction;
	static PullToRefreshGridView pullFree;
	private static GridView viewFree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		FragmentManager fm = getSupportFragmentManager();
        // The fragment is only added when none is present, because after recreation the
        // FragmentManager restores the earlier one and a second add would stack two grids.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	GridFragment list = new GridFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
	}
	
	@SuppressLint("NewApi")
	public static class GridFragment extends BaseF
	implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {
		View loading;
		
	private static final String TAG = GridFragment.class.getName();
	/**
	 * Grows by mTreshhold for each successful response that has a non-null detail list; both
	 * destroy callbacks reset it to zero.
	 */
	private static int mCurrent = 0;
	private static int mTreshhold = 20;
	/**
	 * -1 means no category; any other value is sent as the "category" parameter of the list
	 * request.
	 */
	private static int mID = -1;
	private SharedPreferenceAPI preferenceAPI;
	private static final String ARGS_URI = "com.cyrezo.ARGS_URI";
	private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
	private static final String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";
	
	@Override 
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		
		mContext = getSherlockActivity();
		Bundle extra=getArguments();
		mID = -1;
		if (extra != null) {
			// The "ID" argument must be a decimal string, since Integer.parseInt throws
			// NumberFormatException on null or non-numeric text.
			mID=Integer.parseInt(extra.getString("ID"));
		}
		dialog=new ProgressDialog(getSherlockActivity());
		
		 return inflater.inflate(R.layout.fragment_grid_freesong, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This progress view is the grid's empty view until a response arrives and replaces it
		// with a message view.
		loading =getLayoutInflater(savedInstanceState).
							inflate(R.layout.progress_bar, null);
		
		// The grid is looked up in the activity's hierarchy, which works here because
		// onActivityCreated runs after onCreateView has returned the inflated layout.
		pullFree = (PullToRefreshGridView) getSherlockActivity()
				.findViewById(R.id.freesong);
		
		preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
		
		viewFree = pullFree.getRefreshableView();
		
		DisplayMetrics metrics = getSherlockActivity().getResources().getDisplayMetrics();

		 // Every listed density sets one column; any density not listed keeps the column count
		 // from the layout.
		 switch(metrics.densityDpi){
	      case DisplayMetrics.DENSITY_LOW:
	    	  viewFree.setNumColumns(1);
	      	break;
	      case DisplayMetrics.DENSITY_MEDIUM:
	    	  viewFree.setNumColumns(1);
	      	break;
	      case DisplayMetrics.DENSITY_HIGH:
	    	  viewFree.setNumColumns(1);
	      	break;
	      case DisplayMetrics.DENSITY_XHIGH:
	    	  viewFree.setNumColumns(1);
	      	break;
	      case DisplayMetrics.DENSITY_XXHIGH:
	    	  viewFree.setNumColumns(1);
	      	break;
		 }
			
		viewFree.setEmptyView(loading);
		viewFree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// The prompt is built from the tapped item's title and price, read from the
				// adapter at the clicked position.
				String pesan = "Anda akan membeli "+gridFree.getItem(position).judul+", dengan harga HK$"+gridFree.getItem(position).harga+". Apakah anda setuju untuk membeli?";
				new AlertDialog.Builder(getSherlockActivity())
				.setTitle("MuzikASik")
				.setMessage(pesan)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// On YES, the same item's id, title and price are passed to doRequest2,
						// which starts the charge request.
						doRequest2(gridFree.getItem(position).id, gridFree.getItem(position).judul,gridFree.getItem(position).harga );
						
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				}).show();
				
				
			}
		});
		
		// Both pull directions only close the refresh indicator; neither one issues a new request.
		pullFree.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pullFree.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pullFree.onRefreshComplete();
			}
					
		});
		
		
		gridFree = new GridAdapter(getSherlockActivity(),
				R.layout.item_package_gridview_maunyapachan);
		
		String cat = "freesong";
		// Loader id 0 is started with arguments from doRequest using flag 0, so no extra
		// background task starts here; if a loader with id 0 already exists, LoaderManager reuses
		// it and ignores these arguments.
		getSherlockActivity().getSupportLoaderManager().initLoader(0, doRequest(cat,0), this);

	
		viewFree.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told when scrolling starts, and when scrolling goes idle it is
				// notified so the visible cells redraw.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					gridFree.setScrolling(true);
				else{
					gridFree.setScrolling(false);
					gridFree.notifyDataSetChanged();
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		viewFree.setAdapter(gridFree);	
	}

	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting the paging counter and category lets the next view start from the first page
		// with no category.
		mCurrent = 0;
		mID = -1;
		
		gridFree.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCurrent = 0;
		mID = -1;
		
		gridFree.clear();
		// let go of this screen's context, dialog and views, unless a newer screen holds them now
		if (mContext == getSherlockActivity()) {
			mContext = null;
			dialog = null;
			pullFree = null;
			viewFree = null;
			gridFree = null;
		}
	}		
	
	
	
	/**
	 * Builds the Bundle that onCreateLoader reads: the list endpoint URI, a params Bundle and an
	 * empty headers Bundle. With flag 1 it also sends the same GET at once through topFreeAsync2.
	 */
	private Bundle doRequest(String param,int flag) {
		createDataHeader(getSherlockActivity());					
		/* Create URI */
		String url = "";
		url = LINK.BASE_URI + "api/v1/lagu/freesong";
		
		Uri uri = Uri.parse(url);
		Bundle headers = new Bundle();
		Bundle params	= new Bundle();
		if (mID != -1)
			params.putString("category", String.valueOf(mID));
		
		Bundle args = new Bundle();
		args.putParcelable(ARGS_URI, uri);
		args.putParcelable(ARGS_PARAMS, params);
		args.putParcelable(ARGS_HEADERS, headers);
		if (flag==1) {			
			String path = "";			
			new topFreeAsync2(FreeSongFragment.mContext, "GET", path, uri, params, headers)
		        .execute();

		}
		
		return args;
	}
	
	
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, final Bundle args) {
		RESTLoader loader = null;
		if (args != null) {
			if (args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
				Uri action = args.getParcelable(ARGS_URI);
				Bundle params = args.getParcelable(ARGS_PARAMS);
				
				if (args.containsKey(ARGS_HEADERS)) {
					Bundle headers = args.getParcelable(ARGS_HEADERS);
					String path = "";
					
					loader = new RESTLoader(getSherlockActivity(),RESTLoader.HTTPVerb.GET,path,action, params, headers);
				} else {
					loader = new RESTLoader(getSherlockActivity(),RESTLoader.HTTPVerb.GET,action, params);
				}
				
			}
		}
		return loader;
	}
	
	@Override 
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {

		final int code=data.getCode();
		final String json=data.getData();
		// Parsing only happens for HTTP 200 with a non-empty body; any other result shows the
		// connection message instead.
		if (code==200 && !json.equals("")) {
			LaguStatusObject mRestResponse= new LaguStatusObject();
			
			try {				
	            Gson gson = new Gson();
	            mRestResponse = gson.fromJson(json, LaguStatusObject.class);

				final int status = mRestResponse.status;
				// Status 1 appends the details, and status 0 swaps the loading view for a "Data
				// Null" label. Any other status changes nothing, so the loading view stays
				// visible.
				if (status == 1) {
					final List<LaguDetailObject> mRestResponseTemp = mRestResponse.detail;
					
					if (mRestResponseTemp != null) {
						mCurrent = mCurrent + mTreshhold;

						for (LaguDetailObject tes : mRestResponseTemp) {
							gridFree.add(tes);
							// The adapter is notified after each single add, so a page of 20 items
							// triggers 20 notifications.
							gridFree.notifyDataSetChanged();
						}
					}
								
				}
				else if (status == 0) {
					TextView kosong =new TextView(getSherlockActivity());
					kosong.setText("Data Null");
					kosong.setGravity(Gravity.CENTER);
					loading.setVisibility(View.GONE);
					viewFree.setEmptyView(kosong);
				}

			} catch (Exception e) {				
				// A parse failure is only logged, and the grid keeps showing the loading view.
				Log.e(TAG, "Failed to parse JSON.", e);
			}
			
		} else {
			TextView kosong =new TextView(getSherlockActivity());
			kosong.setText("Check Your Internet Connection");
			kosong.setGravity(Gravity.CENTER);
			loading.setVisibility(View.GONE);
			viewFree.setEmptyView(kosong);
		}
	}
	
	/**
	 * Runs the same list GET on a background task and parses the reply the same way as
	 * onLoadFinished, but it also ends the pull-to-refresh animation.
	 */
	private static class topFreeAsync2 extends RESTLoaderAsycn {
		public topFreeAsync2(Context context, String verb, String path,
				Uri action, Bundle params, Bundle headers) {
			super(context, verb, path, action, params, headers);

		}

		@Override
		public void customMethod(RESTLoaderAsycn.RESTResponse json) {

			final int code = json.getCode();
			final String datum = json.getData();
			if (code == 200 && !datum.equals("")) {
				LaguStatusObject mRestResponse = new LaguStatusObject();
				
				try {
		            Gson gson = new Gson();
		            mRestResponse = gson.fromJson(datum, LaguStatusObject.class);

					final int status = mRestResponse.status;
					if (status == 1) {
						final List<LaguDetailObject> mRestResponseTemp = mRestResponse.detail;
						if (mRestResponseTemp != null) {
							mCurrent = mCurrent + mTreshhold;

							for (LaguDetailObject tes : mRestResponseTemp) {
								gridFree.add(tes);
								gridFree.notifyDataSetChanged();
							}
						}
									
					} 
	

				} catch (Exception e) {
					Log.e(TAG, "Failed to parse JSON.", e);
				}
			} 
			// The refresh indicator is closed whatever the response code or parse outcome.
			pullFree.onRefreshComplete();
		}
	}
	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		
	}
	/**
	 * Posts the charge request with the device IMSI, the item id and a confirmation text. For
	 * example, the title "Lagu" and the price "10" produce a message ending in "Lagu dengan harga
	 * HK$10".
	 */
	final Bundle doRequest2(int id, String judul, String harga) {
		
		
		createDataHeader(getSherlockActivity());					
		/* Create URI */
		String url = "";
		url = LINK.BASE_URI + "charge2";
		
		Uri uri = Uri.parse(url);
		Bundle headers = new Bundle();
		Bundle params	= new Bundle();
		params.putString("imsi", getIMSI(getSherlockActivity()));
		params.putString("message", "Selamat Anda Berhasil Membeli "+judul+" dengan harga HK$"+harga);
		params.putInt("item", id);
		
		Bundle args = new Bundle();
		args.putParcelable(ARGS_URI, uri);
		args.putParcelable(ARGS_PARAMS, params);
		args.putParcelable(ARGS_HEADERS, headers);
					
		String path = "";			
		new otherAsync2(FreeSongFragment.mContext, "POST", path, uri, params, headers)
	        .execute();
		
		return args;
	}
	
	private static class otherAsync2 extends RESTLoaderAsycn {
		public otherAsync2(Context context, String verb, String path,
				Uri action, Bundle params, Bundle headers) {
			super(context, verb, path, action, params, headers);
		}

		/**
		 * The shared progress dialog is shown before the request runs, so onCreateView must
		 * already have created it.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading");
			dialog.show();
		}

		@Override
		public void customMethod(RESTLoaderAsycn.RESTResponse json) {
			final int code = json.getCode();
			final String datum = json.getData();
			if (datum!=null && code==200) {
				
				
				try {
					JSONObject jsonObject = new JSONObject(datum);

					String status=jsonObject.getString("status");
					// A status of "-2" only shows the not-registered toast. For any other status,
					// the reply must contain message, path, judul, artist and id, because a
					// missing key throws JSONException, which is swallowed.
					if (status.equalsIgnoreCase("-2")) {
						Toast.makeText(mContext, "Anda belum teregistrasi. Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.",Toast.LENGTH_LONG).show();
					} else {
						String message=jsonObject.getString("message");
						String path=jsonObject.getString("path");
						String judul=jsonObject.getString("judul");
						String artist=jsonObject.getString("artist");
						String id=jsonObject.getString("id");
						Log.d("dev", "Code ="+status+"data ="+message+path+judul+artist);
						// Only status 0 starts a download; any other numeric status shows the
						// failure toast.
						if (Integer.parseInt(status)==0) {
							// The file is fetched from the download endpoint for the id returned
							// in the reply, not from the returned path.
							String url = LINK.BASE_URI + "api/v1/lagu/download/"+id;
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));  
							request.setDescription(artist);
							request.setTitle(judul);
							// Media scanning and the completion notification are only requested on
							// Honeycomb and later.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							}
							String namefile = judul+".mp3";
							
							// keep only the part after the last slash as the file name
							int slashPos = namefile.toString().lastIndexOf('/');
							if (slashPos >= 0) {
								namefile = namefile.toString().substring(slashPos+1);
							}
							    
							    if (namefile.equals("")) {
							    	namefile = "default.mp3";
							    }
							    
							// The file goes into the shared public Downloads directory under the
							// derived name.
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namefile);
							
							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);  
							manager.enqueue(request);
							Toast.makeText(mContext, message,Toast.LENGTH_LONG).show();
						
						} else {
							Toast.makeText(mContext, "Maaf pembelian anda gagal, silahkan ulangi lagi",Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {	}
			}  else {
					Toast.makeText(mContext, "Maaf pembelian anda gagal, silahkan ulangi lagi",Toast.LENGTH_LONG).show();
					}
				
				// The dialog is dismissed after every outcome, including a swallowed
				// JSONException.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
	}
	
	/**
	 * Reports whether the system downloads list activity resolves. It returns false below
	 * Gingerbread, when nothing matches, or when the package query throws.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
	 try {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
		        return false;
		    }
		    Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		    intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		    return list.size() > 0;
		 } catch (Exception e) {
		    return false;
		 }
		}
	
	}

	public enum HTTPVerb {
		GET,
		POST,
		PUT,
		DELETE
	}
}
