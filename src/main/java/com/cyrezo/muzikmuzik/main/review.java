/*
 * Lists reviews for the item whose ID comes from the launching intent, in a pull-to-refresh list.
 * doRequest builds a GET with a DATA header and, when sessions are stored, a Cookie header, and
 * adds a paging path from mCurrent and mTreshhold. topFreeAsync2 parses the review array and
 * replaces the adapter contents. Pulling to refresh sends the same request again.
 */
package com.cyrezo.muzikmuzik.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.ReviewAdapter;
import com.cyrezo.muzikmuzik.object.ReviewList;
import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class review extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView;
	private ReviewAdapter reviewAdapter;
	private int ID = 0;
	private SharedPreferenceAPI preferenceAPI;


	private Context mContext;

	private int mCurrent = 0;
	private int mTreshhold = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// ID stays 0 when there are no extras: getInt on null extras throws, and the exception is
		// caught here.
		try{
			ID = extras.getInt("ID");
		}catch (Exception e) {
		}

		mContext = getApplicationContext();
		preferenceAPI = new SharedPreferenceAPI(mContext);

		setContentView(R.layout.list_review);
		reviewAdapter = new ReviewAdapter(getApplicationContext(),
				R.layout.item_comment);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.review_list);
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				doRequest("getReview/" + ID);
			}
		});

		ListView actualListView = pullToRefreshListView.getRefreshableView();
		doRequest("getReview/" + ID);
		actualListView.setAdapter(reviewAdapter);

	}
	private void doRequest(String url_name) {
		String data = createDataHeader(mContext);
		final String urlBase = LINK.BASE_URL + LINK.PRIMARY_PATH;

		final String url = new StringBuilder().append(urlBase)
				.append(url_name).toString();
		Uri uri = Uri.parse(url);

		Bundle headers = new Bundle();

		headers.putString("DATA", data);
		String session = preferenceAPI.getSharedPreferenceString("sessions");	

		if (!session.equals("")) {

			// Stored sessions are name/value pairs; join them into a Cookie header
			try {
				String cookiesHeader = "";
				JSONArray jarray = new JSONArray(session);
				for (int i = 0; i < jarray.length(); i++) {

					// Each entry is read as a string and parsed again as an array; entries shorter
					// than two are skipped. For example, [["a","1"],["b","2"]] gives "a=1;b=2;".
					JSONArray jarray2 = new JSONArray(jarray.getString(i));
					if (jarray2.length() >= 2) {
						cookiesHeader += jarray2.getString(0) + "="
								+ jarray2.getString(1) + ";";
					}
				}
				if (!cookiesHeader.equals("")) {
					headers.putString("Cookie", cookiesHeader);
				}

			} catch (JSONException e) {
			}
		}


		final Bundle data_params = new Bundle();
		// mCurrent is never advanced in this class, so every request, refreshes included, uses
		// "/0/10".
		String path = "/"+mCurrent+"/"+mTreshhold;
		topFreeAsync2 T1 = new topFreeAsync2(mContext, "GET",path, uri,
				data_params, headers);
		T1.execute(new Bundle[0]);
	}
	private class topFreeAsync2 extends RESTLoaderAsycn {

		public topFreeAsync2(Context context, String method, String path,
				Uri action, Bundle params, Bundle header) {
			super(context, method, path, action, params, header);
		}

		/**
		 * On a 200 reply the adapter is cleared and refilled from the "review" array. Each entry
		 * must have NAME, DATE, RATING and COMMENT, and RATING is narrowed to float. If a
		 * JSONException stops the loop, the rows added before it remain. The refresh animation is
		 * completed afterwards.
		 */
		@Override
		public void customMethod(RESTResponse json) {
			int code = json.getCode();

			if (code == 200) {
				try {
					JSONArray reviews = new JSONObject(json.getData()).getJSONArray("review");
					reviewAdapter.clear();
					for (int i = 0; i < reviews.length(); i++) {
						JSONObject item = reviews.getJSONObject(i);
						reviewAdapter.add(new ReviewList(item.getString("NAME"), item.getString("DATE"), (float) item.getDouble("RATING"), item.getString("COMMENT")));
					}
				} catch (JSONException e) {
				}
			}
			pullToRefreshListView.onRefreshComplete();

		}

	}
}
