/*
 * Shows a screen with a grid of featured songs and a rotating banner image, and lets the user buy
 * and download a song from the grid. The activity only hosts GridFragment. The fragment fetches
 * the song list through a support-library loader and shows a purchase dialog on item tap. A
 * confirmed purchase is posted by an async task, which queues the song download on success. The
 * background task, the banner thread and the static async classes share the views, adapter and
 * context through static fields. Those fields are set in onCreateView and onActivityCreated and
 * reset when the fragment goes away.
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
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.GridAdapter;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.object.LaguDetailObject;
import com.cyrezo.muzikmuzik.object.LaguStatusObject;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.InfoApkAPI;
import com.cyrezo.muzikmuzik.utils.QuickAction;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.HttpWebService;
import com.cyrezo.muzikmuzik.webservice.RESTLoader;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds no UI of its own; it places a GridFragment in the window's content area.
 */
public class FeaturedSongFragment extends SherlockFragmentActivity {

	 /**
	  * Keys for the argument bundle built by doRequest and doRequest2 and read back in
	  * onCreateLoader.
	  */
	 private static final String ARGS_URI = "com.cyrezo.ARGS_URI";
	   private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";
	   private static final String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";
	   public static enum HTTPVerb {
	       GET, POST, PUT, DELETE
	   };
	  
	   /**
	    * Static so the static async task classes and the banner thread can reach the current
	    * screen's views and adapter; they are reassigned each time the fragment's views are
	    * created.
	    */
	   static PullToRefreshGridView pullFeatured;
	   static GridAdapter gridFeatured;
	   private static ProgressDialog dialog;
	   private static GridView viewFree;
	   static ImageManager imageManager;
	   static ImageTagFactory imageTagFactory;
	   private static Context mContext;
	   private static QuickAction mQuickAction;
	   /**
	    * Banner image URLs, filled by RetrieveFeedTask and read by the banner thread; empty until
	    * the advertising request succeeds.
	    */
	   static ArrayList<String> urlList = new ArrayList<String>();
	   static ImageView img;
	   private static InfoApkAPI apkAPI;
	   
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       
	       // Set here first, then replaced by the fragment's activity in onCreateView.
	       mContext = FeaturedSongFragment.this;
	       
	       FragmentManager fm = getSupportFragmentManager();

	       // Adds the fragment only when none is in the container, so on recreation the restored
	       // fragment is reused instead of a second one being stacked on top.
	       if (fm.findFragmentById(android.R.id.content) == null) {
	        GridFragment list = new GridFragment();
	           
	        fm.beginTransaction().add(android.R.id.content, list).commit();
	       }
	   }
	   
		@SuppressLint("NewApi")
		public static class GridFragment extends BaseF implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>{
	    	private static final String TAG = GridFragment.class.getName();
			/**
			 * Grows by mTreshhold for each response that carries a song list; reset to 0 when the
			 * fragment is torn down.
			 */
			private static int mCurrent = 0;
			private static int mTreshhold = 20;
			/**
			 * Category filter sent with the list request; -1 means no category parameter is added.
			 */
			private static int mID = -1;
			private SharedPreferenceAPI preferenceAPI;
			View loading;
			Thread timer;
			
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
				
				mContext = getSherlockActivity();
				
				Bundle extra = getArguments();
				// Reset before reading arguments so a value left in the static field by an earlier
				// fragment is not reused. If arguments exist but have no numeric "ID", parseInt
				// throws NumberFormatException.
				mID = -1;
				if (extra != null) {
					mID = Integer.parseInt(extra.getString("ID"));
				}
				
				// This dialog is shown by otherAsync2 while a purchase request is in flight.
				dialog = new ProgressDialog(getSherlockActivity());
				
				return inflater.inflate(R.layout.fragment_grid_featured, null);
			} 
				
	    	@Override
	    	public void onActivityCreated(Bundle savedInstanceState) {
	    		super.onActivityCreated(savedInstanceState);
	    		
	    		//loading
	    		LayoutInflater mInflater= getLayoutInflater(savedInstanceState);
	    		// Spinner used as the grid's empty view until songs arrive or an error text
	    		// replaces it.
	    		loading=mInflater.inflate(R.layout.progress_bar, null);
	    		
				pullFeatured = (PullToRefreshGridView)getSherlockActivity().findViewById(R.id.featured);
				img=(ImageView)getSherlockActivity().findViewById(R.id.imagerow1);
				
				imageManager = ApplicationGameCenter.getImageLoader();
				// Banner images are requested at 500x200, with the same drawable shown while
				// loading and on error.
				imageTagFactory = ImageTagFactory.getInstance(500, 200, R.drawable.download_title_back2);
				imageTagFactory.setErrorImageId(R.drawable.download_title_back2);
				imageTagFactory.setSaveThumbnail(true);
				
				// Fills urlList in the background; the banner thread below shows nothing until
				// this finishes with data.
				new RetrieveFeedTask().execute();
				
				// shows a random advertising image every 5 seconds
	    		timer=new Thread()
				{
					public void run()
					{
						while(true){
						Random rand = new Random(); 
						if(urlList.size()==0){
						}else{
							// With 3 URLs, nextInt(3) gives 0..2; +1 gives 1..3 and the -1 below
							// turns that back into index 0..2.
							final int diceRoll = rand.nextInt(urlList.size())+1;        
							final String url = urlList.get(diceRoll-1);
							final ImageView banner = img;
							// View changes must run on the UI thread, so the load is posted to the
							// banner's queue.
							banner.post(new Runnable() { 
						        public void run() { 
						        	banner.destroyDrawingCache();
									banner.setTag(imageTagFactory.build(url));
									imageManager.getLoader().load(banner);
						            } 
								});  
							}
								try {
									sleep(5000);
								} catch (InterruptedException e) {
									return;
								}
							}
						}
					};
					timer.start();
				
				preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
	    		
	    		viewFree = pullFeatured.getRefreshableView();
	    		
	        	DisplayMetrics metrics = getSherlockActivity().getResources().getDisplayMetrics();
	    		// Each listed density gets one column; any other density keeps the column count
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
	    			default:
	    			break;
	    		}
	    		
	    		viewFree.setEmptyView(loading);
	    		
	    		// Tapping a song asks for confirmation with its title and price; YES sends the
	    		// purchase for that item, NO only closes the dialog.
	    		viewFree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position,
							long id) {
						String pesan = "Anda akan membeli "+gridFeatured.getItem(position).judul+", dengan harga HK$"+gridFeatured.getItem(position).harga+""
								+ ". Apakah anda setuju untuk membeli?";
						new AlertDialog.Builder(getSherlockActivity())
						.setTitle("MuzikASik")
						.setMessage(pesan)
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) { 
						    	doRequest2(gridFeatured.getItem(position).id,
										gridFeatured.getItem(position).judul,
										gridFeatured.getItem(position).harga);
						    }
						 })
						.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) { 
						    	dialog.cancel();
						    }
						 })
						.show();
					}
				});
	        	
	        	// Both pull directions end the refresh straight away, so pulling never reloads the
	        	// list.
	        	pullFeatured.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						pullFeatured.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						pullFeatured.onRefreshComplete();
					}				
	        	});
	        	
		       	// The adapter must exist before initLoader, because a loader that already holds
		       	// data can deliver it to onLoadFinished right away.
		       	gridFeatured = new GridAdapter(
		       			getSherlockActivity(), R.layout.item_package_gridview_maunyapachan);
			    // Loader id 5; with diff 0 doRequest only builds the argument bundle and starts no
			    // task of its own.
			    getSherlockActivity().getSupportLoaderManager().initLoader(5, doRequest("featuredsong",0), this);

		       	// Tells the adapter when the grid is scrolling; on reaching idle the grid is
		       	// redrawn.
		       	viewFree.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (scrollState != SCROLL_STATE_IDLE) {
							gridFeatured.setScrolling(true);
		        		} else {
		        			gridFeatured.setScrolling(false);
		        			gridFeatured.notifyDataSetChanged();
		        		}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				}); 
				
		       	viewFree.setAdapter(gridFeatured);
	    	}
	    	
	    	@Override
	    	public void onSaveInstanceState(Bundle outState) {
	    		super.onSaveInstanceState(outState);
	    	}
	    	
	    	/**
	    	 * Stops the banner thread and waits for it, so nothing is posted to views that are
	    	 * gone, then resets the shared list, counters and adapter.
	    	 */
	    	@Override
			public void onDestroyView() {
				super.onDestroyView();
				timer.interrupt();
				try {
					timer.join();
				} catch (InterruptedException e) {
				}
				urlList.clear();
				mCurrent = 0;
				mID = -1;
				gridFeatured.clear();
			}
	    	
			@Override
			public void onDestroy() {
				super.onDestroy();
				urlList.clear();
				mCurrent = 0;
				mID = -1;
				gridFeatured.clear();
				// let go of this screen's context, dialog and views, unless a newer screen holds them now
				if (mContext == getSherlockActivity()) {
					mContext = null;
					dialog = null;
					pullFeatured = null;
					viewFree = null;
					gridFeatured = null;
					img = null;
				}
			}
	    	
	    	/**
	    	 * Builds the loader arguments for the featured endpoint, adding the category only when
	    	 * mID is set. When diff is 1 it also sends the same GET at once through topFreeAsync2.
	    	 * The headers bundle is always empty here.
	    	 */
	    	private  Bundle doRequest(String category, int diff) {
		   		createDataHeader(getSherlockActivity());//get header
		   		String url = LINK.BASE_URI + "api/v1/lagu/featured";
			   	Uri uri = Uri.parse(url);
			   	Bundle headers = new Bundle();
			   	Bundle params = new Bundle();
			   	if (mID != -1)
			   		params.putString("category", String.valueOf(mID));
			   	Bundle args = new Bundle();
			   	args.putParcelable(ARGS_URI, uri);
			   	args.putParcelable(ARGS_PARAMS, params);
			   	args.putParcelable(ARGS_HEADERS, headers);
			   	if(diff==1){
			   	String path = "";
			   	new topFreeAsync2(mContext, "GET", path, uri, params, headers).execute();
			   	}
			   	return args;
		    	}
	    	
	    	/**
	    	 * Sends the list request outside the loader and appends the parsed songs the same way
	    	 * onLoadFinished does. It ends the pull-to-refresh state whatever the outcome.
	    	 */
	    	private static class topFreeAsync2 extends RESTLoaderAsycn {
	    		
			    public topFreeAsync2(Context context, String verb, String path, Uri action, Bundle params, Bundle headers) {
					super(context, verb, path, action, params, headers);
				}

			    
			    @Override
				public void customMethod(RESTResponse json) {
					int code = json.getCode();
					String stringJson = json.getData();
					
					// Only a 200 response with a non-empty body is parsed; anything else just ends
					// the refresh.
					if(code == 200 && !stringJson.equals("") ) {
						LaguStatusObject result = new LaguStatusObject();
						try {
							Gson gson= new Gson();
							result = gson.fromJson(stringJson, LaguStatusObject.class);
							int status = result.status;
							
							// Status 1 with a song list appends each song; other statuses leave
							// the grid unchanged.
							if(status == 1) {
								List<LaguDetailObject> mRestResponseTemp = result.detail;
								if(mRestResponseTemp!=null){
									mCurrent += mTreshhold;
									for(LaguDetailObject tes : mRestResponseTemp){
										gridFeatured.add(tes);
										gridFeatured.notifyDataSetChanged();
									}
								}
							} 
						} catch(Exception e) {
							Log.e(TAG, "Failed to parse JSON.", e);
						}
					}
					pullFeatured.onRefreshComplete();
				}
	    	}
	    	
			/**
			 * Returns null when the bundle lacks the URI or params. The request is always GET; the
			 * presence of the headers key only chooses which RESTLoader constructor is used.
			 */
			@Override
			public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
				RESTLoader loader = null;
				if (args != null && args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) {
					Uri action = args.getParcelable(ARGS_URI);
				    Bundle params = args.getParcelable(ARGS_PARAMS);
				    if (args.containsKey(ARGS_HEADERS)) {
				    	Bundle headers = args.getParcelable(ARGS_HEADERS);
				    	String path = "";
				    	loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, path, action, params, headers);
				     } else
				    	loader = new RESTLoader(getSherlockActivity(), RESTLoader.HTTPVerb.GET, action, params);
				}
				return loader;
			}

			/**
			 * Status 1 appends the songs. Status 0 swaps the spinner for a "Data Null" text. A
			 * non-200 code or an empty body shows a connection message. A parse failure is only
			 * logged, leaving the spinner as the empty view.
			 */
			@Override
			public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) { 
				int code = data.getCode();
				String stringJson = data.getData();
				
				if(code == 200 && !stringJson.equals("") ) {
					LaguStatusObject result = new LaguStatusObject();
					try {
						Gson gson= new Gson();
						result = gson.fromJson(stringJson, LaguStatusObject.class);
						int status = result.status;
						
						if(status == 1) {
							List<LaguDetailObject> mRestResponseTemp = result.detail;
							if(mRestResponseTemp!=null){
								mCurrent += mTreshhold;
								for(LaguDetailObject tes : mRestResponseTemp){
									gridFeatured.add(tes);
									gridFeatured.notifyDataSetChanged();
								}
							}
							
						} 
						else if(status == 0){
							final TextView kosong=new TextView(getSherlockActivity());
							kosong.setText("Data Null");
							kosong.setGravity(Gravity.CENTER);
							// The spinner is hidden before a new empty view is set, since the grid
							// only shows whichever empty view it has now.
							loading.setVisibility(View.GONE);
							viewFree.setEmptyView(kosong);
						}
					} catch(Exception e) {
						Log.e(TAG,
								"Failed to parse JSON.", e);
					 }
				}else{
					final TextView kosong=new TextView(getSherlockActivity());
					kosong.setText("Check Your Internet Connection");
					kosong.setGravity(Gravity.CENTER);
					loading.setVisibility(View.GONE);
					viewFree.setEmptyView(kosong);
				}
				
			}
	 
			/**
			 * The adapter holds its own copies of the items, so nothing here depends on the
			 * loader's data.
			 */
			@Override
			public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
			}
		    
		    /**
		     * POSTs the purchase to the charge endpoint with the device IMSI, a success message
		     * and the item id, sent at once through otherAsync2. The returned bundle is not used
		     * by the click handler.
		     */
		    final Bundle doRequest2(int item_id, String item_name, String harga) { 
		    	createDataHeader(getSherlockActivity());//get header
		   		String url = LINK.BASE_URI + "charge2";
			   	Uri uri = Uri.parse(url);
			   	Bundle headers = new Bundle();
			   	Bundle params = new Bundle();
			   	params.putString("imsi", getIMSI(getSherlockActivity()));
			   	params.putString("message", "Selamat Anda Berhasil Membeli "+item_name+" dengan harga "+"HK$"+harga);
			   	params.putInt("item", item_id);
			   	Bundle args = new Bundle();
			   	args.putParcelable(ARGS_URI, uri);
			   	args.putParcelable(ARGS_PARAMS, params);
			   	args.putParcelable(ARGS_HEADERS, headers);
			   
			   	String path = "";
			   	new otherAsync2(mContext, "POST", path, uri, params, headers).execute();
			   
			   	return args;
		    }
		    
	    	private static class otherAsync2 extends RESTLoaderAsycn {
			
				public otherAsync2(Context context, String verb, String path,
						Uri action, Bundle params, Bundle headers) {
					
					super(context, verb, path, action, params, headers);
				}
				
				/**
				 * Runs on the UI thread before the request, so the shared dialog is visible during
				 * the network call.
				 */
				@Override
				protected void onPreExecute() {
					dialog.setMessage("Loading");
					dialog.show();
				}

				@Override
				public void customMethod(final RESTResponse json) {
					int code = json.getCode();
					String stringJson = json.getData();
											
					// Needs a non-null body and code 200; otherwise a purchase-failed toast is
					// shown.
					if(stringJson!=null && code == 200) {
						JSONObject jsonObject;
						try {	
							jsonObject = new JSONObject(stringJson);
							String stats = jsonObject.getString("status");
							
							// Status is compared as text first; "-2" means the user must register
							// before buying premium songs.
							if(stats.equalsIgnoreCase("-2")){
								Toast.makeText(mContext, "Anda belum teregistrasi. "
										+ "Silahkan registrasi ketika membuka aplikasi MuzikASik untuk dapat membeli lagu Premium.", 
										Toast.LENGTH_LONG).show();
							} else{
								
								String message = jsonObject.getString("message");
								// The value is discarded, but getString still throws JSONException
								// if the key is missing, which skips the download.
								jsonObject.getString("path");
								String judul = jsonObject.getString("judul");
								String artis = jsonObject.getString("artist");
								String id = jsonObject.getString("id");
								
								int status = Integer.parseInt(stats);
								
								// Status 0 means the purchase went through; the song is fetched
								// from the download endpoint by its id.
								if(status == 0) { 
									
									String newUrl = LINK.BASE_URI + "api/v1/lagu/download/"+id;
									DownloadManager.Request request = 
										new DownloadManager.Request(Uri.parse(newUrl));
									
									request.setDescription(artis);
									request.setTitle(judul);
									
									// Media scanning and a visible notification are only set from
									// API level 11 on.
									if (Build.VERSION.SDK_INT 
											>= Build.VERSION_CODES.HONEYCOMB) {
									    request.allowScanningByMediaScanner();
									    request.setNotificationVisibility(
									    		DownloadManager.Request
									    		.VISIBILITY_VISIBLE);
									}
									
									// Keeps only the part after the last '/'; a title "A/B" gives
									// "A/B.mp3" and then "B.mp3".
									String namefile = judul+".mp3";
									
									StringBuilder sb = new StringBuilder(namefile);
									int lastIndex = sb.toString().lastIndexOf('/');
								    if (lastIndex >= 0) {
								        namefile =  namefile.substring(lastIndex + 1);
								    }
								    if(namefile.equals("")){
								    	namefile = "default"+".mp3";
								    }
									// The file goes to the public Downloads folder under the name
									// computed above.
									request.setDestinationInExternalPublicDir(
											Environment.DIRECTORY_DOWNLOADS, namefile);
									// get download service and enqueue file
									DownloadManager manager = (DownloadManager) 
										mContext.getSystemService(Context.DOWNLOAD_SERVICE);
								    manager.enqueue(request);
								    
								    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
								    
								} else {	
									Toast.makeText(mContext, "Maaf pembelian anda gagal, "
											+ "silahkan ulangi lagi", Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {			
						}
					} else {
						Toast.makeText(mContext, "Maaf pembelian anda gagal, "
								+ "silahkan ulangi lagi", Toast.LENGTH_LONG).show();
					}
					// Runs after every outcome that does not throw, including a caught
					// JSONException, so the dialog is closed.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
	    	
		    /**
		     * Returns false below API level 9, otherwise true only if the system downloads UI
		     * activity resolves. Any exception also gives false.
		     */
		    public static boolean isDownloadManagerAvailable(Context context) {
		        try {
		            if (android.os.Build.VERSION.SDK_INT < 
		            		android.os.Build.VERSION_CODES.GINGERBREAD) {
		                return false;
		            }
		            Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.addCategory(Intent.CATEGORY_LAUNCHER);
		            intent.setClassName("com.android.providers.downloads.ui", 
		            		"com.android.providers.downloads.ui.DownloadList");
		            List<ResolveInfo> list = context.getPackageManager()
		                    .queryIntentActivities(intent, 
		                    		PackageManager.MATCH_DEFAULT_ONLY);
		            return list.size() > 0;
		        } catch (Exception e) {
		            return false;
		        }
		    }
		    
		    /**
		     * Fetches the banner URL list with a GET to the advertising endpoint. A failed request
		     * yields null and the list stays empty.
		     */
		    class RetrieveFeedTask extends AsyncTask<Void, Void, String> {

		        private Exception exception;

		        protected String doInBackground(Void... urls) {
		        	String response = null;
					try {
						HttpWebService tes =new HttpWebService(LINK.BASE_URI + "advertising", null, HttpWebService.Method.GET);
						response = tes.sendRequest();
					} catch (Exception e) {
						exception = e;
					}
					
					return response;
		        }

		        protected void onPostExecute(String feed) {
		        	// Null means the request threw, so there is nothing to parse.
		        	if (feed == null) {
		        		return;
		        	}
		        	try {
						JSONArray ja =new JSONArray(feed);
						
						for(int i=0;i<ja.length();i++)
						{
							// Each string in the JSON array is appended; the list is only emptied
							// in onDestroyView and onDestroy.
							urlList.add(ja.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		     }
	    }
	  
}
