/*
 * Shows search results from the server in a pull-to-refresh list and lets the user buy a song by
 * tapping it. onCreate resolves the search term and starts a GET through topFreeAsync2, which
 * parses the reply with Gson and appends songs to the GridAdapter. Tapping a row opens a
 * confirmation dialog. Confirming sends a POST through otherAsync2, which shows the shared
 * progress dialog while it runs. When the server answers with status 0, it queues the song with
 * the system DownloadManager into the public Downloads folder. The search term survives activity
 * recreation through onSaveInstanceState.
 */
package com.cyrezo.muzikmuzik.main;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.GridAdapter;
import com.cyrezo.muzikmuzik.object.LaguDetailObject;
import com.cyrezo.muzikmuzik.object.LaguStatusObject;
import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView;
	private GridAdapter reviewAdapter;
	private SharedPreferenceAPI preferenceAPI;
	private String search = "";
	/**
	 * Set in onCreate to the application context rather than the activity; otherAsync2 uses it for
	 * its toasts and to reach the download service.
	 */
	private static Context mContext;
	/**
	 * A single dialog shared by every purchase task: otherAsync2 shows it before running and
	 * dismisses it when the reply has been handled.
	 */
	private ProgressDialog dialog;

	/**
	 * mCurrent grows by mTreshhold each time a reply with a non-null detail list arrives.
	 */
	private int mCurrent = 0;
	private int mTreshhold = 10;

	/** Name of data key in {@link Bundle} for URI. */
	private static final String ARGS_URI = "com.cyrezo.ARGS_URI";

	/** Name of data key in {@link Bundle} for HTTP parameters. */
	private static final String ARGS_PARAMS = "com.cyrezo.ARGS_PARAMS";

	/** Name of data key in {@link Bundle} for HTTP headers. */
	private static final String ARGS_HEADERS = "com.cyrezo.ARGS_HEADERS";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_review);

		// A fresh start reads the term from the launching intent and falls back to "kosong" when
		// there are no extras or no "search" key; a recreated activity takes the value stored by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extra = getIntent().getExtras();
			if (extra == null) {
				search = "kosong";
			} else {
				search = extra.getString("search", "kosong");
			}
		} else {
			search = savedInstanceState.getString("search");
		}

		mContext = getApplicationContext();
		dialog = new ProgressDialog(this);
		preferenceAPI = new SharedPreferenceAPI(getApplicationContext());
		reviewAdapter = new GridAdapter(getApplicationContext(),
				R.layout.item_package_gridview_maunyapachan);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.review_list);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshBase refreshView) {
						// Pulling down only ends the refresh animation; it does not request the
						// results again.
						pullToRefreshListView.onRefreshComplete();
					}
				});

		ListView actualListView = pullToRefreshListView.getRefreshableView();
		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						String message = "Anda akan membeli "
								+ ((LaguDetailObject) parent.getItemAtPosition(position)).judul
								+ ", dengan harga HK$ "
								+ ((LaguDetailObject) parent.getItemAtPosition(position)).harga
								+ ". Apakah anda setuju untuk membeli?";

						new AlertDialog.Builder(SearchResult.this)
								.setTitle("MuzikASik")
								.setMessage(message)
								.setPositiveButton(
										"YES",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Each argument reads the tapped item again from the
												// adapter at the moment YES is pressed, using the
												// position captured from the click.
												doRequest2(
														((LaguDetailObject) parent
																.getItemAtPosition(position)).id,
														((LaguDetailObject) parent
																.getItemAtPosition(position)).judul,
														((LaguDetailObject) parent
																.getItemAtPosition(position)).harga);

											}
										})
								.setNegativeButton(
										"NO",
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

		// The request runs asynchronously and adds rows to reviewAdapter, the same object that is
		// attached to the list on the next line.
		doRequest("getReview/" + search);
		actualListView.setAdapter(reviewAdapter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search", search);
	}

	/**
	 * Builds BASE_URI + "api/v1/" + url_name, so "getReview/rock" becomes BASE_URI +
	 * "api/v1/getReview/rock", and runs a GET with an empty path, params and headers. The returned
	 * bundle only repeats the URI, params and headers under the ARGS_ keys, and onCreate does not
	 * use it.
	 */
	private Bundle doRequest(String url_name) {
		final String urlBase = LINK.BASE_URI + "api/v1/";

		final String url = new StringBuilder().append(urlBase)
				.append(url_name).toString();
		final Uri uri = Uri.parse(url);
		final Bundle headers = new Bundle();
		final Bundle params = new Bundle();

		Bundle data = new Bundle();
		data.putParcelable(ARGS_URI, uri);
		data.putParcelable(ARGS_PARAMS, params);
		data.putParcelable(ARGS_HEADERS, headers);

		topFreeAsync2 T1 = new topFreeAsync2(getApplicationContext(), "GET", "",
				uri, params, headers);
		T1.execute(new Bundle[0]);
		return data;
	}

	/**
	 * Posts a purchase to BASE_URI + "charge2" with the IMSI from getIMSI, a success text and the
	 * item id. For example, judul "Lagu" with harga "10" gives the message "Selamat Anda Berhasil
	 * Membeli Lagu dengan harga HK$10".
	 */
	private Bundle doRequest2(int item, String judul, String harga) {
		final String urlBase = LINK.BASE_URI;

		final String url = new StringBuilder().append(urlBase)
				.append("charge2").toString();
		final Uri uri = Uri.parse(url);
		final Bundle headers = new Bundle();
		final Bundle params = new Bundle();
		params.putString("imsi", getIMSI());
		params.putString("message", "Selamat Anda Berhasil Membeli " + judul
				+ " dengan harga HK$" + harga);
		params.putInt("item", item);

		Bundle data = new Bundle();
		data.putParcelable(ARGS_URI, uri);
		data.putParcelable(ARGS_PARAMS, params);
		data.putParcelable(ARGS_HEADERS, headers);

		String i = "";
		otherAsync2 T2 = new otherAsync2(mContext, "POST", i,
				uri, params, headers);
		T2.execute(new Bundle[0]);
		return data;
	}

	private class topFreeAsync2 extends RESTLoaderAsycn {

		public topFreeAsync2(Context context, String method, String path,
				Uri action, Bundle params, Bundle header) {
			super(context, method, path, action, params, header);
		}

		/**
		 * A reply is parsed only when the code is 200 and the body is not empty. With status 1 and
		 * a non-null detail list, each song is appended, so new results are added to rows already
		 * shown instead of replacing them. Any exception during parsing leaves the list as it was.
		 */
		@Override
		public void customMethod(RESTResponse json) {
			int code = json.getCode();
			String datum = json.getData();
			if (code == 200) {
				if (!datum.equals("")) {

					new LaguStatusObject();

					try {
						Gson gson = new Gson();

						LaguStatusObject response = gson.fromJson(datum,
								LaguStatusObject.class);
						if (response.status == 1) {
							List<LaguDetailObject> mRestResponseTemp = response.detail;
							if (mRestResponseTemp != null) {
								mCurrent += mTreshhold;
								for (LaguDetailObject tes : mRestResponseTemp) {
									reviewAdapter.add(tes);
									reviewAdapter.notifyDataSetChanged();

								}

							}

						}

					} catch (Exception e) {
					}

				}
			}
			// Runs after parsing whatever its outcome, so a started pull animation is always
			// stopped.
			pullToRefreshListView.onRefreshComplete();

		}
	}

	private class otherAsync2 extends RESTLoaderAsycn {

		public otherAsync2(Context context, String method, String verb,
				Uri action, Bundle params, Bundle header) {
			super(context, method, verb, action, params, header);
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before the POST starts.
			dialog.setMessage("Loading");
			dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		public void customMethod(RESTResponse json) {
			int code = json.getCode();
			String datum = json.getData();
			// A null body, a code other than 200 and a status other than 0 or -2 all end in the
			// same failure toast.
			if (datum != null) {
				if (code == 200) {
					try {
						JSONObject jsonObject = new JSONObject(datum);
						String status = jsonObject.getString("status");
						// This check comes before any other field is read, so this reply only
						// needs a "status" field.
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

							if (Integer.parseInt(status) == 0) {

								// The download address is built from the returned id; the returned
								// path is only logged.
								String url_download = new StringBuilder()
										.append(LINK.BASE_URI + "api/v1/lagu/download/")
										.append(id).toString();

								DownloadManager.Request request = new DownloadManager.Request(
										Uri.parse(url_download));
								request.setDescription(artist);
								request.setTitle(judul);
								// Media scanning and the completion notification are only set on
								// API 11 and above.
								if (Build.VERSION.SDK_INT >= 11) {
									request.allowScanningByMediaScanner();
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								}

								// The title becomes the file name. For example, judul "Rock/Roll"
								// gives "Rock/Roll.mp3", the last '/' is at index 4, and filebase
								// is "Roll.mp3". A title with no '/' is used as it is.
								String namefile = new StringBuilder()
										.append(judul).append(".mp3")
										.toString();

								String delimiter = "/"; // Specify the delimiter
														// that separates the
														// file base name
														// from
														// the rest of
														// the file name.
								int pos;
								String filebase;
								if ((pos = namefile.toString().lastIndexOf(
										delimiter.charAt(0))) >= 0) {
									filebase = namefile.toString()
											.substring(pos + 1); // Read the
																	// file's
																	// base
																	// name.
								} else {
									filebase = namefile.toString(); // Use
																	// simply
																	// file
																	// name.
								}
								if (filebase.equals("")) {
									filebase = "default.mp3";
								}

								// The file is written to the shared public Downloads directory,
								// under the name worked out above.
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS,
										filebase);

								// get download service and enqueue file
								DownloadManager manager = (DownloadManager) mContext
										.getSystemService(Context.DOWNLOAD_SERVICE);
								manager.enqueue(request);

								
								// The server's own message is shown once the download has been
								// queued.
								Toast.makeText(mContext, message,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										mContext,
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
			} else {
				Toast.makeText(mContext,
						"Maaf pembelian anda gagal, silahkan ulangi lagi",
						Toast.LENGTH_LONG).show();
			}
			// The check avoids dismissing a dialog that is no longer showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}

	// custom method IS_DOWNLOAD_MANAGER_AVAILABLE
	@SuppressLint("NewApi")
	public static boolean isDownloadManagerAvailable(Context context) {
		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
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
}
