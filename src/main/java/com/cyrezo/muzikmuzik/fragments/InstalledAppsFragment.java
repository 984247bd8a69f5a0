/*
 * Shows the user's apps from the server, grouped by whether each one is installed on the device.
 * When the host activity is created, the fragment binds the list, and if a network is connected it
 * sends a GET to the getMyApps endpoint with a data header and a cookie rebuilt from stored
 * session pairs. The response callback sorts each returned app by comparing the server version
 * with the installed package's versionName. It then appends up to three sections to the shared
 * items list and notifies the adapter bound to that same list.
 */
package com.cyrezo.muzikmuzik.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.adapter.MyAppAdapter;
import com.cyrezo.muzikmuzik.object.Item;
import com.cyrezo.muzikmuzik.object.ItemEntryMyApp;
import com.cyrezo.muzikmuzik.object.ItemSectionMyApp;
import com.cyrezo.muzikmuzik.utils.BaseF;
import com.cyrezo.muzikmuzik.utils.InfoApkAPI;
import com.cyrezo.muzikmuzik.utils.SharedPreferenceAPI;
import com.cyrezo.muzikmuzik.webservice.RESTLoaderAsycn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InstalledAppsFragment  extends BaseF{
	
	/**
	 * Backing list shared with the adapter; the callback appends to this exact instance, so
	 * replacing it would leave the adapter showing a stale list.
	 */
	ArrayList<Item> items;
	MyAppAdapter adapter;
	private SharedPreferenceAPI preferenceAPI;
	public InstalledAppsFragment(){}
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		View rootView = inflater.inflate(R.layout.myappinstalled_list, null);
		return rootView;
	}
	
	@Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferenceAPI = new SharedPreferenceAPI(getSherlockActivity());
              
        // Looked up through the activity rather than the fragment's view, which only works once
        // the layout is attached; this is why it happens here and not in onCreateView.
        ListView listView = (ListView) getSherlockActivity().findViewById(R.id.listView1);
        // Row taps are accepted but trigger no action.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          }
        });
        
      // Created before the request so that the callback and the adapter built below refer to the
      // same list.
      items = new ArrayList<Item>();
      if (isNetworkAvailable()) {
  		Uri uri = Uri.parse(LINK.SECONDARY_URL + "api/getMyApps");
  		String data_header = createDataHeader(getSherlockActivity());
  		Bundle extra = new Bundle();
  		extra.putString("DATA", data_header);
  		// Sessions are stored as a JSON array whose elements are themselves JSON arrays; each pair
  		// becomes name=value;, e.g. [["sid","abc"],["lang","en"]] gives "sid=abc;lang=en;".
  		// Entries with fewer than two values are skipped. A parse error abandons the whole cookie,
  		// because putString is never reached.
  		String sessions = preferenceAPI.getSharedPreferenceString("sessions");
		if (!sessions.equals("")) {
			try {
				String cookie = "";
				JSONArray jarray = new JSONArray(sessions);
				for (int i = 0; i < jarray.length(); i++) {
					JSONArray jarray2 = new JSONArray(jarray.getString(i));
					if (jarray2.length() >= 2)
						cookie += (jarray2.getString(0) + "=" + jarray2.getString(1) + ";");
				}
				// No Cookie header is sent when no usable pair was found.
				if (!cookie.equals(""))
					extra.putString("Cookie", cookie);
			} catch (JSONException e) {

			}

		}
  		RESTLoaderAsycn request = new RESTLoaderAsycn(getActivity(), "GET", uri,
  				new Bundle(), extra) {
  			@Override
  			public void customMethod(RESTResponse json) {
  				try {
  					int code = json.getCode();
  					String result = json.getData();
  					// Any code other than 200 leaves the list empty with no message.
  					if (code == 200) {
  						JsonParser jsonParser = new JsonParser();
  						JsonObject jsonObject = (JsonObject) jsonParser
  								.parse(result);
  						  int status = jsonObject.get("status")
  								.getAsInt();
  						// Status 0 shows an error toast, 1 fills the list, and any other value is
  						// ignored.
  						switch (status) {
  						case 0:
  							Toast.makeText(getSherlockActivity(), "error",Toast.LENGTH_SHORT).show();
  							break;
  						case 1:
  							JsonArray list_app = jsonObject.get("data").getAsJsonArray();
  							
  							List<Item> installed = new ArrayList<Item>();
  							List<Item> updated = new ArrayList<Item>();
  							List<Item> not_installed = new ArrayList<Item>();
  							// Apps are collected into temporary groups and copied into items only
  							// after the loop. If a field is missing, the exception drops the whole
  							// response and adds nothing.
  							for(int i = 0 ; i < list_app.size(); i++){
  								JsonObject temp = (JsonObject) list_app.get(i);
  								int ID = temp.get("ID")
  		  								.getAsInt();
  								String name = temp.get("NAME")
  		  								.getAsString();
  								String price = temp.get("PRICE")
  		  								.getAsString();
  								String package_name = temp.get("PACKAGE_NAME")
  		  								.getAsString();
  								String icon = temp.get("ICON_LINK")
  		  								.getAsString();
  								String version = temp.get("VERSION")
  		  								.getAsString();
  								float rating = temp.get("RATING")
  		  								.getAsFloat();
  								String uploader = temp.get("UPLOADER")
  		  								.getAsString();
  								
  								
  								InfoApkAPI apkAPI;
  								apkAPI = new InfoApkAPI(	  getSherlockActivity());
  								// A null PackageInfo is treated as not installed.
  								PackageInfo pi = apkAPI.getInfoFromPackage(package_name);
  								if (pi == null) {
  									Log.d("ibnu", "Not Installed");
  									not_installed.add(new ItemEntryMyApp(name, uploader, icon, rating, version,"not-installed", ID + "", package_name));
  								} else {
  									Log.d("InstalledAppsFragment","" +version + "><"+pi.versionName);
  									// Any case-insensitive mismatch counts as an update, older or
  									// newer. Server "1.2" against device "1.1" goes to updated,
  									// while "1.0" against "1.0" goes to installed.
  									if (!version.equalsIgnoreCase(pi.versionName)) {
  										updated.add(new ItemEntryMyApp(name, uploader, icon, rating, version,"update", ID + "", package_name));
  									} else {
  										installed.add(new ItemEntryMyApp(name, uploader, icon, rating, version,"installed", ID + "", package_name));
  									}
  								}
  								
  							}
  							// Sections appear in the order updated, installed, not installed, and
  							// a header is added only for a non-empty group.
  							if(updated.size() > 0){
  								items.add(new ItemSectionMyApp("updated"));
  								for(Item item: updated){
  									items.add(item);
  								}
  							}
							if(installed.size() > 0){
								items.add(new ItemSectionMyApp("installed"));
								for(Item item: installed){
									items.add(item);
  								}
							}
							if(not_installed.size() > 0){
								items.add(new ItemSectionMyApp("not installed"));
								for(Item item: not_installed){
									items.add(item);
  								}
							}
  							
							adapter.notifyDataSetChanged();
  							break;
  						default:
  							break;
  						}
  					}
  				} catch (Exception e) {

  				}

  			}
  		};
  		request.execute();
  		
  		

  	} else
  		Log.e("InstalledAppsFragment", "network is not available");
      

        // Built on the same items list the callback fills; this also runs when there is no
        // network, leaving an empty list.
        adapter = new MyAppAdapter(getActivity(), items);
        
        
        listView.setAdapter(adapter);
    }
	
	 public boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager) getSherlockActivity().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network, which counts as
			// unavailable.
			return networkInfo != null && networkInfo.isConnected();
		}
}
